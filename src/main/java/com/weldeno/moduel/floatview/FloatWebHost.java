/*
 * Gives a WebFloatController its container, loading view and context, and takes its close, show
 * and hide calls.
 */
package com.weldeno.moduel.floatview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface FloatWebHost {
    ViewGroup getContainer();

    Context getContext();

    View getLoadingView();

    void onClose();

    void onShow();

    void onHide();
}
