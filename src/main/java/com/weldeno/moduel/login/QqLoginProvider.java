/*
 * Supplies the QQ specifics for the shared OAuthFlow: the page to open, the text that marks the
 * finished redirect, and bind type 1. After authorization it reads the open id, access token and
 * user flag from the JSON and passes them to requestToken. onBindDone records a QQ success event
 * and reports null to the listener.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

import com.weldeno.moduel.bury.EventTracker;

import org.json.JSONObject;

/**
 * qq登录逻辑控制
 */
class QqLoginProvider extends OAuthFlow {
    public QqLoginProvider(Activity act) {
        super(act);
    }

    @Override
    String getAuthUrl() {
        return "https://passport-sdk.vendor.example/qq/toQq";
    }

    @Override
    String getCheckUrl() {
        // Matched with contains against each loaded URL, so it carries no scheme.
        return "passport.sdk.vendor.example/qq/showData";
    }

    @Override
    void onAuthSuccess(JSONObject json) {
        // Missing keys become empty strings rather than null.
        String openId = json.optString("ta", "");
        String accessToken = json.optString("tat", "");
        String userFlag = json.optString("tua", "");
        requestToken(openId, accessToken, userFlag);
    }

    @Override
    int getBindType() {
        return 1;
    }

    @Override
    void onBindDone() {
        EventTracker.qqLoginSuccess();
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
