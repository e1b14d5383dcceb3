/*
 * Handles the exit button of the enter-game error dialog by passing the activity to
 * handleBackAction with an ExitConfirmListener. The dialog stays open here and closes only if that
 * flow later calls exit on the listener.
 */
package com.weldeno.moduel.game;

import android.app.Activity;
import android.view.View;

import com.weldeno.api.WeldeNo;
import com.weldeno.api.EnterGameCallBack;
import com.weldeno.ui.widget.CommonAlertDialog;

class ErrorExitListener implements View.OnClickListener {
    private final Activity activity;
    private final CommonAlertDialog dialog;
    private final EnterGameCallBack callBack;

    ErrorExitListener(Activity activity, CommonAlertDialog dialog, EnterGameCallBack callBack) {
        this.activity = activity;
        this.dialog = dialog;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        WeldeNo.handleBackAction(activity, new ExitConfirmListener(dialog, callBack));
    }
}
