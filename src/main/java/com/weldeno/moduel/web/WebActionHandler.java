package com.weldeno.moduel.web;

import android.webkit.WebView;

import com.weldeno.callback.RequestConfig;

public interface WebActionHandler extends UrlCloseListener {
    boolean interceptUrl(WebView fromView, String targetUrl);

    void onBackPressed();

    /**
     * 附带参数
     */
    RequestConfig getWapParams();
}
