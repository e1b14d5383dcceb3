/*
 * Loads a URL on the web view's queue, reading controller.webView when it runs rather than when it
 * is posted.
 */
package com.weldeno.moduel.floatview;

class LoadUrlRunnable implements Runnable {
    final WebFloatController controller;
    private final String url;

    LoadUrlRunnable(WebFloatController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public void run() {
        controller.webView.loadUrl(url);
    }
}
