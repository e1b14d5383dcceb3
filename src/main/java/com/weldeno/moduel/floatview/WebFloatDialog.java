package com.weldeno.moduel.floatview;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.callback.RequestConfig;
import com.weldeno.moduel.web.WebActionHandler;

/**
 * Standalone web dialog for one URL or menu item, with no menu.
 */
public class WebFloatDialog extends BaseWebDialog {
    private MenuItem msg;
    private WebActionHandler actionHandler;

    public WebFloatDialog(Activity activity, MenuItem msg) {
        super(activity);
        this.msg = msg;
    }

    public WebFloatDialog(Activity activity, String url) {
        super(activity);
        this.msg = new MenuItem();
        this.msg.url = url;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so the title state is reset each time it is
        // shown.
        setTitleHeight(true);
        collapseTitle();
    }

    /**
     * A handler config with no method given sends the page as a post.
     */
    @Override
    protected void onFirstStart() {
        RequestConfig config = actionHandler != null ? actionHandler.getRequestConfig() : null;
        if (config != null && TextUtils.isEmpty(msg.method)) {
            msg.method = "post";
        }
        webController.loadMsg(msg, config);
        // Must come after onFirstStart has begun; setActionHandler called after that has no effect
        // on the web view.
        webController.setActionHandlerField(actionHandler);
    }

    public void setActionHandler(WebActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public static void showUrl(Activity activity, String url) {
        new WebFloatDialog(activity, url).show();
    }
}
