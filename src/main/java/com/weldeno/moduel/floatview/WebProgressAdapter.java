package com.weldeno.moduel.floatview;

import android.text.TextUtils;
import android.view.View;

/**
 * Filters web view events before passing them on and drives the page's visibility.
 */
class WebProgressAdapter implements WebProgressListener {
    final WebFloatController controller;

    WebProgressAdapter(WebFloatController controller) {
        this.controller = controller;
    }

    @Override
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && !isUrlTitle(title)) {
            controller.progressListener.setTitle(title);
        }
    }

    /**
     * Titles that look like URLs are dropped, so the page's real title or the empty one set by
     * loadItem stays.
     */
    private boolean isUrlTitle(String title) {
        return title.contains(".com") || title.contains(".cn")
                || title.contains("www.") || title.contains("wap.")
                || title.contains("vendorsite.")
                || title.contains("http") || title.contains("https");
    }

    @Override
    public void setProgress(int progress) {
        controller.progressListener.setProgress(progress);
        // Type 1 pages stay visible while loading; others are hidden until done. controller.item
        // must be set before any progress arrives.
        if (progress < 100 && 1 != controller.item.type) {
            controller.container.setVisibility(View.INVISIBLE);
        }

        if (!controller.loadingView.isShown()) {
            controller.loadingView.setVisibility(View.VISIBLE);
        }

        // After a switch, the 500 ms delay holds the old view hidden a little longer.
        if (progress == 100) {
            controller.container.postDelayed(new HideLoadingRunnable(this), controller.loadingPending ? 500 : 0);
        }
    }

    @Override
    public void setBackVisible(boolean visible) {
        controller.progressListener.setBackVisible(visible);
    }
}
