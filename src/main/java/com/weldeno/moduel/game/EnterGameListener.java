/*
 * Finishes the UI side of GameApi.enterGame. Both outcomes first hide the loading dialog, and only
 * when this request showed it. Success then lets PopupManager show popups and calls success on the
 * caller's callback. Failure passes the code and message to EnterGameHelper.showEnterError, which
 * opens the retry/exit dialog.
 */
package com.weldeno.moduel.game;

import android.app.Activity;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.popup.PopupManager;
import com.weldeno.ui.widget.LoadingDialog;

class EnterGameListener implements ResultListener<String> {
    private final boolean showLoading;
    private final Activity activity;
    private final EnterGameCallBack callBack;

    EnterGameListener(boolean showLoading, Activity activity, EnterGameCallBack callBack) {
        this.showLoading = showLoading;
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void onResult(String data) {
        if (showLoading) {
            LoadingDialog.hideLoading();
        }
        // Popups are shown before the caller hears of success.
        PopupManager.showIfEnabled(activity);
        if (callBack != null) {
            callBack.success();
        }
    }

    @Override
    public void onError(int resultCode, String data) {
        if (showLoading) {
            LoadingDialog.hideLoading();
        }
        EnterGameHelper.showEnterError(activity, callBack, resultCode, data);
    }
}
