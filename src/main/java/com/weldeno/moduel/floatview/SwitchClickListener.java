/*
 * Tapping the switch view closes the menu and runs the session's switch callback.
 */
package com.weldeno.moduel.floatview;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
    final FloatMenuDialog dialog;

    SwitchClickListener(FloatMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.closeMenu();
    }
}
