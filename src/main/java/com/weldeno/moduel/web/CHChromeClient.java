/*
 * Routes WebView chrome events back into the owning CHWebView: load progress and page titles go to
 * its progress listener, and every file-chooser request stores the page's callback on the view and
 * opens its image picker. The stored callback stays on CHWebView until the host passes the
 * chooser's Activity result to CHWebView.handleActivityResult, which answers and clears it.
 */
package com.weldeno.moduel.web;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CHChromeClient extends WebChromeClient {
    /**
     * Owning view; its progressListener must be set before any page loads, because these callbacks
     * use it without a null check.
     */
    final CHWebView webView;

    CHChromeClient(CHWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        webView.progressListener.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Null or empty titles are skipped, and the title passed on is read back from the view
        // rather than taken from the argument.
        if (title != null && title.length() > 0) {
            webView.progressListener.setTitle(view.getTitle());
        }
    }

    @JavascriptInterface
    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        // A single-Uri callback goes to fileCallback, which handleActivityResult later answers
        // with one Uri or null and then clears.
        webView.fileCallback = filePathCallback;
        webView.openImageChooser();
    }

    @JavascriptInterface
    public void openFileChooser(ValueCallback filePathCallback, String
            acceptType) {
        webView.fileCallback = filePathCallback;
        webView.openImageChooser();
    }

    @JavascriptInterface
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String
            acceptType, String capture) {
        webView.fileCallback = filePathCallback;
        webView.openImageChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView view,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        webView.fileCallbacks = filePathCallback;
        webView.openImageChooser();
        // Returning true tells WebView the request is being handled, so fileCallbacks has to be
        // answered later, even with null, through handleActivityResult.
        return true;
    }
}
