package com.weldeno.moduel.floatview;

/**
 * Receives title, progress and loading state from the web view.
 */
public interface WebProgressListener {
    void setTitle(String title);

    void setProgress(int progress);

    void setLoading(boolean visible);
}
