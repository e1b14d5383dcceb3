/*
 * Host hooks for URL interception, back presses, closing, and extra request parameters.
 */
package com.weldeno.moduel.web;

import android.webkit.WebView;

import com.weldeno.callback.RequestConfig;

public interface WebActionHandler {
    /**
     * CHViewClient calls this for every overridden URL after the close-URL check; returning true
     * means the handler took the URL and the view loads nothing.
     */
    boolean interceptUrl(WebView fromView, String targetUrl);

    boolean onBackPressed();

    void onWebClosed();

    /**
     * 附带参数
     */
    RequestConfig getRequestConfig();
}
