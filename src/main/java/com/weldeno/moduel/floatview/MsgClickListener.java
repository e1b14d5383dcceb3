/*
 * Tapping a message popup closes it, reports the click, then opens the menu on that message unless
 * a menu is already showing.
 */
package com.weldeno.moduel.floatview;

import android.view.View;

class MsgClickListener implements View.OnClickListener {
    final FloatMsgDialog dialog;

    MsgClickListener(FloatMsgDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        FloatMsgManager.reportClick(dialog.msg);
        if (!FloatMenuDialog.isMenuShowing()) {
            FloatMenuDialog d = new FloatMenuDialog(dialog.activity);
            d.setMsg(dialog.msg);
            d.show();
        }
    }
}
