/*
 * Runs a web-based third-party login. Type 1 selects the QQ OAuthFlow and type 2 the Weibo one;
 * the caller's listener is attached and the provider's auth page opens in a floating web dialog.
 * Each loaded URL is checked for the provider's check text. A match is handed to the provider and
 * closes the dialog. If the dialog closes without a match, the provider receives null instead.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.webkit.WebView;

import com.weldeno.moduel.floatview.WebFloatDialog;
import com.weldeno.moduel.web.WebActionHandler;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.ResultListener;

/**
 * 第三方登录流程控制
 */

public class ThirdPartyLoginFlow {
    /**
     * Supplies the URLs and receives the outcome; set once in the constructor.
     */
    OAuthFlow provider;
    private Activity activity;

    private ThirdPartyLoginFlow(Activity act, OAuthFlow provider) {
        this.activity = act;
        this.provider = provider;
    }

    private void showFloatView() {
        final WebFloatDialog dialog = new WebFloatDialog(activity, provider.getAuthUrl());
        dialog.setActionHandler(new WebActionHandler() {
            // Stops onWebClosed from reporting a cancellation after a redirect has already been
            // handled.
            boolean handled;

            @Override
            public boolean onBackPressed() {
                return false;
            }

            @Override
            public void onWebClosed() {
                if (!handled) {
                    provider.handleAuthUrl(null);
                }
            }

            @Override
            public RequestConfig getRequestConfig() {
                return null;
            }

            @Override
            public boolean interceptUrl(WebView view, String url) {
                // On a match, handled is set before the dialog is dismissed, so the close callback
                // that follows does not also pass null to the provider.
                if (url.contains(provider.getCheckUrl())) {
                    handled = true;
                    provider.handleAuthUrl(url);
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    public static void startThirdPartyLogin(int type, Activity activity, ResultListener<String> callback) {
        OAuthFlow provider = null;
        if (type == 1) {
            provider = new QqLoginProvider(activity);
        } else if (type == 2) {
            provider = new WeiboAuth(activity);
        }
        // The listener must be attached before the web dialog opens, because the provider reports
        // through it.
        provider.setCallback(callback);
        ThirdPartyLoginFlow flow = new ThirdPartyLoginFlow(activity, provider);
        flow.showFloatView();
    }
}
