/*
 * Hosts a CHWebView at the bottom of the host's container and loads menu items into it, choosing
 * GET, POST or a plain URL load. Progress from the web view reaches WebProgressAdapter, which
 * forwards it to progressListener and toggles the container and the loading view. loadingPending,
 * set when one page replaces another, delays the final reveal. The item and request config of the
 * last load are kept so that refresh can repeat it. close destroys the view and sets webView to
 * null, after which loadItem returns at once.
 */
package com.weldeno.moduel.floatview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.moduel.web.CHWebView;
import com.weldeno.moduel.web.JsBridge;
import com.weldeno.moduel.web.WebActionHandler;

public class WebFloatController implements WebPage {
    private Context context;
    CHWebView webView;
    private WebActionHandler actionHandler;
    FloatWebHost host;
    ViewGroup container;
    /**
     * The outer listener; WebProgressAdapter forwards to it after filtering titles.
     */
    WebProgressListener progressListener;
    View loadingView;
    MenuItem item;
    private RequestConfig requestParams;
    /**
     * True while a load replaces a page already shown; HideLoadingRunnable clears it.
     */
    boolean loadingPending;

    public WebFloatController(FloatWebHost host, WebProgressListener progressListener) {
        this.context = host.getContext();
        this.host = host;
        this.progressListener = progressListener;
        initView();
    }

    public Context getContext() {
        return host.getContext();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        webView.handleActivityResult(requestCode, resultCode, data);
    }

    public boolean hasNoItem() {
        return item == null;
    }

    public void hideHost() {
        host.onHide();
    }

    public void showHost() {
        host.onShow();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * Ignores a null item, an empty URL, a closed view or the URL already shown.
     */
    public void loadItem(MenuItem item, RequestConfig params) {
        if (item == null) {
            return;
        }
        // 当前 Url 和 msgUrl 相同，则不刷新 webView
        if (TextUtils.isEmpty(item.url) || webView == null || item.url.equals(webView.getUrl())) {
            return;
        }
        // Hides the old page until the new one finishes, when the reveal is delayed by 500 ms.
        if (!TextUtils.isEmpty(webView.getUrl())) {
            loadingPending = true;
            container.setVisibility(View.INVISIBLE);
        }
        this.item = item;
        this.requestParams = params;
        progressListener.setTitle("");
        this.progressListener.setProgress(100);
        webView.setClearHistory(true);
        // No params loads the plain URL; otherwise the item's method chooses get, post or the
        // config's own URL.
        if (params == null) {
            loadUrl(item.url);
        } else {
            loadByMethod(params, item.method);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadUrlLater(String url) {
        webView.post(new LoadUrlRunnable(this, url));
    }

    /**
     * Any other method, including the empty string that a parsed menu item without one gets, loads
     * params.getUrl().
     */
    public void loadByMethod(RequestConfig params, String method) {
        if ("get".equals(method)) {
            RequestHelper.loadWebView(webView, params);
        } else if ("post".equals(method)) {
            RequestHelper.postWebView(webView, params);
        } else {
            loadUrl(params.getUrl());
        }
    }

    public void setActionHandler(WebActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        webView.setActionHandler(actionHandler);
    }

    private void initView() {
        loadingView = host.getLoadingView();
        container = host.getContainer();
        // Index 0 puts the web view beneath the container's other children, and it fills the
        // container.
        container.addView(createWebView(), 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * The action handler, if any, is told after the view is destroyed.
     */
    public void close() {
        webView.setVisibility(View.GONE);
        host.getContainer().removeView(webView);
        webView.destroyWebView();
        webView = null;
        if (actionHandler != null) {
            actionHandler.onWebClosed();
        }
    }

    @Override
    public void goBack() {
        webView.goBackIfPossible();
    }

    /**
     * An item loaded with null params goes back to its plain URL.
     */
    @Override
    public void refresh() {
        // Repeats the last load; since loadItem skips a URL already shown, nothing reloads while
        // the view is still on item.url.
        if (requestParams != null) {
            requestParams.clearPendingParam();
        }
        loadItem(item, requestParams);
    }

    @Override
    public boolean retryLoad() {
        // No page or no item means there is nothing to retry; an error page reloads its failed URL
        // instead of the error page itself.
        if (TextUtils.isEmpty(webView.getUrl()) || hasNoItem()) {
            return false;
        }
        if (webView.isErrorPage()) {
            webView.loadUrl(webView.getLastErrorUrl());
        } else {
            webView.reload();
        }
        return true;
    }

    private WebView createWebView() {
        webView = new CHWebView(context);
        // Page scripts reach JsBridge under the name JSInterface.
        webView.addJavascriptInterface(new JsBridge(webView, this), "JSInterface");
        webView.setProgressListener(new WebProgressAdapter(this));
        webView.setUrlCloseAction(new HostCloseListener(this));
        return webView;
    }
}
