/*
 * Selects the row of the given type, then hands the host a new get item with that type and url,
 * without clicking a row.
 */
package com.weldeno.moduel.floatview;

class OpenItemRunnable implements Runnable {
    final FloatMenuController controller;
    private final int type;
    private final String url;

    OpenItemRunnable(FloatMenuController controller, int type, String url) {
        this.controller = controller;
        this.type = type;
        this.url = url;
    }

    @Override
    public void run() {
        controller.selectItem(type);

        MenuItem item = new MenuItem();
        item.url = url;
        item.type = type;
        item.method = "get";
        controller.host.onItemSelected(item);
    }
}
