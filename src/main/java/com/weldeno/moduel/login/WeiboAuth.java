/*
 * Weibo variant of OAuthFlow with bind type 2. It passes the decoded ta and tat to requestToken
 * with an empty extra, and on completion records a tracking event and reports success with null.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

import com.weldeno.moduel.bury.EventTracker;

import org.json.JSONObject;

/**
 * 微博授权登录
 */
class WeiboAuth extends OAuthFlow {

    public WeiboAuth(Activity activity) { super(activity); }

    @Override String getAuthUrl() { return "https://passport-sdk.example/weibo/toWeibo"; }
    @Override String getCheckUrl() { return "passport.sdk.example/weibo/showData"; }
    @Override int getBindType() { return 2; }

    @Override
    void onAuthSuccess(JSONObject json) {
        // Missing fields become empty strings, so requestToken never receives null.
        requestToken(
            json.optString("ta", ""),
            json.optString("tat", ""),
            ""
        );
    }

    @Override
    void onBindDone() {
        EventTracker.weiboLoginSuccess();
        if (callback != null) callback.onResult(null);
    }
}
