/*
 * Handles the back key on a login dialog by asking for confirmation through an ExitDialog. Whether
 * that dialog reports a result or an error, the login dialog is dismissed and its onExit runs,
 * which releases SDK modules and notifies the caller.
 */
package com.weldeno.moduel.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.weldeno.moduel.session.ExitDialog;
import com.weldeno.callback.ResultListener;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final BaseLoginDialog dialog;

    DialogBackKeyListener(BaseLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the first key-down of a press opens an ExitDialog, so a held key does not stack
        // dialogs. Returning true marks the key as handled; every other event returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            new ExitDialog(this.dialog.activity, new ResultListener<String>() {
                @Override
                public void onResult(String callbackDatum) {
                    DialogBackKeyListener.this.dialog.dismiss();
                    DialogBackKeyListener.this.dialog.onExit();
                }

                @Override
                public void onError(int errcode, String errMsg) {
                    DialogBackKeyListener.this.dialog.dismiss();
                    DialogBackKeyListener.this.dialog.onExit();
                }
            }).show();
            return true;
        }
        return false;
    }
}
