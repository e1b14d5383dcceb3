/*
 * Dismisses the given message dialog when run, and does nothing if the dialog is no longer
 * showing.
 */
package com.weldeno.moduel.floatview;

class AutoDismissRunnable implements Runnable {
    final FloatMsgDialog dialog;

    AutoDismissRunnable(FloatMsgDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
