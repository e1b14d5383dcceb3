/*
 * Answers a page's download request by handing only its url to CHWebView.openWithExternalApp with
 * the view's context; the user agent, content disposition, mime type and length are not used.
 */
package com.weldeno.moduel.web;

import android.webkit.DownloadListener;

/**
 * 页面里的下载链接交给外部应用（浏览器）下载
 */
class WebDownloadListener implements DownloadListener {
    final CHWebView webView;

    WebDownloadListener(CHWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        CHWebView.openWithExternalApp(webView.getContext(), url);
    }
}
