/*
 * Handles the retry button of the enter-game error dialog.
 */
package com.weldeno.moduel.game;

import android.app.Activity;
import android.view.View;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.ui.widget.CommonAlertDialog;

class ErrorRetryListener implements View.OnClickListener {
    private final CommonAlertDialog dialog;
    private final Activity activity;
    private final EnterGameCallBack callBack;

    ErrorRetryListener(CommonAlertDialog dialog, Activity activity, EnterGameCallBack callBack) {
        this.dialog = dialog;
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before retrying because a new failure opens a new dialog. A retry
        // always shows loading, whatever the first call asked for.
        dialog.dismissDialog();
        EnterGameHelper.enterGame(activity, callBack, true);
    }
}
