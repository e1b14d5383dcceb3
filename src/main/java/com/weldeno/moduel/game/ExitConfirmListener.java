/*
 * Completes an exit from the enter-game error dialog once the back-action flow calls exit. It
 * closes the dialog and calls exit on the caller's callback, if there is one.
 */
package com.weldeno.moduel.game;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.ExitCallBack;
import com.weldeno.ui.widget.CommonAlertDialog;

class ExitConfirmListener implements ExitCallBack {
    private final CommonAlertDialog dialog;
    private final EnterGameCallBack callBack;

    ExitConfirmListener(CommonAlertDialog dialog, EnterGameCallBack callBack) {
        this.dialog = dialog;
        this.callBack = callBack;
    }

    @Override
    public void exit() {
        dialog.dismissDialog();
        if (callBack != null) {
            callBack.exit();
        }
    }
}
