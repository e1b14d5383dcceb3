/*
 * Ends a load: clears loadingPending, hides the loading view and shows the web container again.
 */
package com.weldeno.moduel.floatview;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final WebProgressAdapter adapter;

    HideLoadingRunnable(WebProgressAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.controller.loadingPending = false;
        adapter.controller.loadingView.setVisibility(View.GONE);
        adapter.controller.container.setVisibility(View.VISIBLE);
    }

}
