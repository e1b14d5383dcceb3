package com.weldeno.moduel.floatview;

import com.weldeno.moduel.web.UrlCloseAction;

/**
 * A close URL from the page closes the host, and true marks it handled.
 */
class UrlCloseListener implements UrlCloseAction {
    final WebFloatController controller;

    UrlCloseListener(WebFloatController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onUrlClose() {
        controller.host.onClose();
        return true;
    }
}
