/*
 * Steers navigation in the SDK WebView. It records the current URL for CHWebView.isSdkPage and
 * lets a close listener and then an action handler claim URLs first. Non-http schemes go to
 * external apps, and any load error is replaced by a bundled error page while the failed URL is
 * kept for retry. Page finish updates the title and back-button state, and a pending history-clear
 * request is carried out on the next history update.
 */
package com.weldeno.moduel.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CHViewClient extends WebViewClient {

    final CHWebView webView;

    CHViewClient(CHWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // pageUrl is read from JavaScript interface threads by isSdkPage, which is why the field
        // is volatile.
        webView.pageUrl = url;
        // When the error page itself starts loading, lastErrorUrl is kept so JsBridge.reload(true)
        // can retry it; any other page clears it.
        if (!"file:///android_asset/CaoHuaSDK/Html/error.html"
                .equals(url)) {
            webView.lastErrorUrl = null;
        }
        if ("https://passport-sdk.sdkvendor.example/sdk/closeWindow"
                .equals(url)) {
            if (webView.urlCloseAction != null) {
                // The listener's return value is ignored here, unlike in shouldOverrideUrlLoading.
                webView.urlCloseAction.shouldClose();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ("https://passport-sdk.sdkvendor.example/sdk/closeWindow"
                .equals(url)) {
            if (webView.urlCloseAction != null && webView.urlCloseAction
                    .shouldClose()) {
                return true;
            }
        }
        if (webView.actionHandler != null && webView.actionHandler
                .interceptUrl(webView, url)) {
            return true;
        }
        // Non-http URLs are offered to an external app first; if none opens one and the URL does
        // not start with caohua, the WebView loads it itself. The method always returns true, so
        // every load in the view goes through view.loadUrl.
        if (!url.startsWith("http")) {
            if (!CHWebView.openWithExternalApp
                    (webView.getContext(), url) && !url
                    .startsWith("caohua")) {
                view.loadUrl(url);
            }
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String
            description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        webView.lastErrorUrl = failingUrl;
        view.loadUrl("file:///android_asset/CaoHuaSDK/Html/error.html");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler
            handler, SslError error) {
        // Every SSL error cancels the request, so the page is not loaded.
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.progressListener.setTitle(view.getTitle());
        webView.progressListener.setBackVisible(view.canGoBack());
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean
            isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // The flag is set by setClearHistory; clearing after the new entry is recorded leaves the
        // current page as the only history item.
        if (webView.clearHistoryPending) {
            webView.clearHistoryPending = false;
            view.clearHistory();
        }
    }
}
