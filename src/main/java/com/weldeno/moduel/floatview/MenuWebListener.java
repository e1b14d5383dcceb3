package com.weldeno.moduel.floatview;

import android.webkit.WebView;

import com.weldeno.callback.RequestConfig;
import com.weldeno.moduel.web.WebActionHandler;
import com.weldeno.moduel.web.CookieHelper;

/**
 * Web callbacks for the menu dialog; only URL handling does anything.
 */
class MenuWebListener implements WebActionHandler {
    final FloatMenuDialog dialog;

    MenuWebListener(FloatMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onWebClosed() {

    }

    @Override
    public RequestConfig getRequestConfig() {
        return null;
    }

    /**
     * Returns true only for the account list URL, which goes back to the first menu item. Forum
     * URLs are opened through CookieHelper and still return false, so the web view also goes on
     * loading them.
     */
    @Override
    public boolean interceptUrl(WebView view, String url) {
        if (url.contains("http://file/findAccountList.html")) {
            dialog.menu.clickFirst();
            return true;
        }
        if (url.contains("wap.vendorsite.example/forum")) {
            CookieHelper helper = new CookieHelper(dialog.getContext());
            helper.syncCookies(url);
        }
        return false;
    }
}
