package com.weldeno.moduel.floatview;

/**
 * Receives title, progress and back-button state from the web view.
 */
public interface WebProgressListener {
    void setTitle(String title);

    void setProgress(int progress);

    void setBackVisible(boolean visible);
}
