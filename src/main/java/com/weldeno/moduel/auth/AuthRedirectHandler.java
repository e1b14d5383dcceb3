/*
 * Watches the floating verification page opened by AuthDialog for its success redirect and reports
 * the outcome to AuthGate once the page closes. interceptUrl only records the success and the type
 * query value; onWebClosed turns them into the onAuthFinished call, so closing without reaching
 * the success URL reports failure.
 */
package com.weldeno.moduel.auth;

import android.net.Uri;
import android.webkit.WebView;

import com.weldeno.callback.RequestConfig;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.web.WebActionHandler;

class AuthRedirectHandler implements WebActionHandler {

    final AuthDialog authDialog;
    boolean authSucceeded;
    String authType;

    AuthRedirectHandler(AuthDialog dialog) {
        authDialog = dialog;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean interceptUrl(WebView view, String url) {
        if (isAuthSuccessUrl(url)) {
            String type = "";
            try {
                Uri uri = Uri.parse(url);
                type = uri.getQueryParameter("type");
            } catch (Exception e) {

            }

            EventTracker.authSuccess(!authDialog.cancelable, authDialog.source);
            authSucceeded = true;
            // An empty type value yields "1", which makes AuthGate set the bind-mobile flag. Any
            // other value, or a missing type parameter (null), yields "0".
            authType = "".equals(type) ? "1" : "0";
            return true;
        }
        return false;
    }

    private static boolean isAuthSuccessUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return false;
        }
        // Requires https, the passport host in any letter case, and this exact path; the query
        // string is not checked.
        return "https".equalsIgnoreCase(uri.getScheme())
                && "passport-sdk.vendor.example".equalsIgnoreCase(uri.getHost())
                && "/sdk/auth_identity_success".equals(uri.getPath());
    }

    @Override
    public void onWebClosed() {
        AuthGate.onAuthFinished(authSucceeded, authType);
    }

    @Override
    public RequestConfig getRequestConfig() {
        RequestConfig config = new RequestConfig();
        config.setUrl("https://passport-sdk.vendor.example/user/authIdentity");
        config.addUserParams();
        config.addExtraParams();
        config.addSessionParams();
        config.putParam("", "sdk");
        return config;
    }
}
