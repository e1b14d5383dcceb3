package com.weldeno.moduel.floatview;

import android.view.View;

/**
 * Clicks the row whose item has the given type; nothing happens if none matches.
 */
class OpenItemByTypeRunnable implements Runnable {
    final FloatMenuController controller;
    private final int type;

    OpenItemByTypeRunnable(FloatMenuController controller, int type) {
        this.controller = controller;
        this.type = type;
    }

    @Override
    public void run() {
        for (int i = 0; i < FloatMenuController.menuItems.size(); i++) {
            MenuItem item = FloatMenuController.menuItems.get(i);
            if (item.type == type) {
                // getChildAt indexes visible rows, so the item index is taken relative to the first
                // visible one. A missing row lets the loop go on to later items of the same type.
                View first = controller.host.getListView().getChildAt(
                        i - controller.host.getListView().getFirstVisiblePosition());
                if (first != null) {
                    first.performClick();
                    return;
                }
            }
        }
    }
}
