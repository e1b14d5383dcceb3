/*
 * Dialog that shows one URL or menu item in the web controller with the title collapsed.
 * setActionHandler must be called before the dialog first starts, because onFirstStart reads the
 * handler's request config and then passes the handler on.
 */
package com.weldeno.moduel.floatview;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.callback.RequestConfig;
import com.weldeno.moduel.web.WebActionHandler;

public class WebFloatDialog extends BaseWebDialog {
    private MenuItem item;
    private WebActionHandler actionHandler;

    public WebFloatDialog(Activity activity, MenuItem item) {
        super(activity);
        this.item = item;
    }

    public WebFloatDialog(Activity activity, String url) {
        super(activity);
        this.item = new MenuItem();
        this.item.url = url;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitleHeight(true);
        collapseTitle();
    }

    @Override
    protected void onFirstStart() {
        RequestConfig config = actionHandler != null ? actionHandler.getRequestConfig() : null;
        // A config with no method set means post; without a config the plain URL loads.
        if (config != null && TextUtils.isEmpty(item.method)) {
            item.method = "post";
        }
        webController.loadItem(item, config);
        webController.setActionHandler(actionHandler);
    }

    public void setActionHandler(WebActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public static void showUrl(Activity activity, String url) {
        new WebFloatDialog(activity, url).show();
    }
}
