/*
 * Clicks the list's first visible row when run; because it is posted, it runs later, and it does
 * nothing if no row exists yet.
 */
package com.weldeno.moduel.floatview;

import android.view.View;

class ClickFirstRunnable implements Runnable {
    final FloatMenuController controller;

    ClickFirstRunnable(FloatMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        View first = controller.host.getListView().getChildAt(0);
        if (first != null) {
            first.performClick();
        }
    }
}
