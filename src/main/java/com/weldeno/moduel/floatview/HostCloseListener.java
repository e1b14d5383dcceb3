/*
 * Forwards the web view's close request to the host's onClose and always answers true.
 */
package com.weldeno.moduel.floatview;

class HostCloseListener implements com.weldeno.moduel.web.UrlCloseListener {
    final WebFloatController controller;

    HostCloseListener(WebFloatController controller) {
        this.controller = controller;
    }

    @Override
    public boolean shouldClose() {
        controller.host.onClose();
        return true;
    }
}
