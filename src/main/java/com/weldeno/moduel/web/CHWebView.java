/*
 * WebView subclass that installs its own chrome client, view client, download listener and
 * JavaScript-enabled settings. It also holds the state those clients share: the current URL, the
 * last failed URL, a pending history clear and the file-chooser callbacks. The clients write these
 * fields from WebView callbacks, and JsBridge and the host read them through getLastErrorUrl and
 * isSdkPage. An image pick is a round trip: a client stores a callback, and openImageChooser
 * starts the system chooser with request code 10000. The host Activity must then pass its
 * onActivityResult to handleActivityResult, which answers the callback and clears it.
 */
package com.weldeno.moduel.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weldeno.moduel.floatview.WebProgressListener;

public class CHWebView extends WebView {

    /**
     * Consumed and reset by CHViewClient.doUpdateVisitedHistory on the next history update.
     */
    boolean clearHistoryPending;

    /**
     * URL of the most recent failed load; it is cleared when any page other than the error page
     * starts.
     */
    String lastErrorUrl;

    volatile String pageUrl; // CHViewClient在页面开始加载时记录，JS接口线程读取

    /**
     * When both callbacks are set, handleActivityResult answers fileCallbacks and leaves this one
     * pending.
     */
    ValueCallback<Uri> fileCallback;

    ValueCallback<Uri[]> fileCallbacks;

    /**
     * Required: CHChromeClient and CHViewClient call it without null checks, so it must be set
     * before content loads.
     */
    WebProgressListener progressListener;

    UrlCloseListener urlCloseAction;

    WebActionHandler actionHandler;

    public CHWebView(Context context) {
        super(context);
        initWebView();
    }

    public void setUrlCloseAction(UrlCloseListener closeAction) {
        urlCloseAction = closeAction;
    }

    /**
     * WebView外部执行动作的拦截接口
     */
    public void setActionHandler(WebActionHandler handler) {
        actionHandler = handler;
    }

    // 一些WebView的通用配置
    private void initWebView() {
        // Each client gets this view so it can write shared fields such as pageUrl and
        // lastErrorUrl.
        setDownloadListener(new WebDownloadListener(this));
        setWebChromeClient(new CHChromeClient(this));
        setWebViewClient(new CHViewClient(this));
        setVerticalScrollBarEnabled(false);
        setScrollContainer(false);
        applySettings(getSettings());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applySettings(WebSettings setting) {
        setting.setAllowFileAccess(true);
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setDisplayZoomControls(false);
        setting.setDomStorageEnabled(true);
        setting.setAppCacheEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDatabaseEnabled(true);
        // An explicit database path is set only below KitKat, and it points to the app's private
        // databases directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String dir = this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
            setting.setDatabasePath(dir);
        }
    }

    public void setClearHistory(boolean val) {
        clearHistoryPending = val;
    }

    public String getLastErrorUrl() {
        return lastErrorUrl;
    }

    // SDK自己页面的域名
    private static final String[] SDK_HOSTS = {"passport-sdk.example", "passport-sdk.vendor.example",
            "passport-sdk.vendorsite.example", "passport-sdk.sdk-vendor.example", "passport-sdk.sdkvendor.example"};

    /**
     * 当前页面是否SDK自己的页面
     */
    boolean isSdkPage() {
        String url = pageUrl;
        for (String host : SDK_HOSTS) {
            if (url != null && url.startsWith("https://" + host + "/")) {
                return true;
            }
        }
        return false;
    }

    public boolean isErrorPage() {
        // Compares the view's current URL, not pageUrl, with the bundled error page that
        // CHViewClient.onReceivedError loads.
        return "file:///android_asset/CaoHuaSDK/Html/error.html"
                .equals(getUrl());
    }

    public void setProgressListener(WebProgressListener listener) {
        progressListener = listener;
    }

    public void goBackIfPossible() {
        if (canGoBack()) {
            goBack();
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    public void destroyWebView() {
        // Teardown clears history and cache, blanks the page, and only then destroys the view; the
        // view must not be used after this.
        this.clearHistory();
        this.clearCache(true);
        this.loadUrl("about:blank");
        this.freeMemory();
        this.destroy();
    }

    // 唤起手机图库
    final void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent choice = Intent.createChooser(intent, "Image Chooser");
        // Precondition: the view was built with an Activity context, or this cast throws
        // ClassCastException. Request code 10000 must match the check in handleActivityResult.
        Activity activity = (Activity) this.getContext();
        activity.startActivityForResult(choice, 10000);
    }

    /**
     * 选图结果处理
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000
                && (fileCallback != null || fileCallbacks != null)) {
            // A cancelled pick or a missing Intent yields null, and null is still delivered so the
            // page's chooser gets an answer.
            Uri imageUri = (intent == null || resultCode != Activity.RESULT_OK) ?
                    null : intent.getData();
            // When both callbacks are set, only the array callback is answered.
            if (fileCallbacks != null) {
                handleMultiImageResult(requestCode, resultCode, intent);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(imageUri);
                fileCallback = null;
            }
        }
    }

    // 重点: 5.0以上直接传ValueCallback<Uri[]>的形式给H5
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMultiImageResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000 && fileCallbacks != null) {
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as ClipData, giving one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // If the Intent also carries a data URI, it replaces the ClipData results with a
                // one-element array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // The value is delivered even when null and the callback is then cleared, so the next
            // chooser can store a fresh one.
            fileCallbacks.onReceiveValue(results);
            fileCallbacks = null;
        }
    }

    /**
     * 外部应用处理
     */
    public static boolean openWithExternalApp(Context context, String
            url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Returns false without starting anything when no installed activity can handle the URL.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            Intent chooser = Intent.createChooser(intent, "Select Application");
            if (null != chooser) {
                // Returns true as soon as the chooser is started; which app the user then picks is
                // not observed.
                context.startActivity(chooser);
                return true;
            }
        }
        return false;
    }
}
