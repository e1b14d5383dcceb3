/*
 * Shared third-party login flow; subclasses give the bind type and the URLs. handleAuthUrl takes
 * the Base64 text after the last "?data=" in a callback URL, decodes it to JSON and passes it to
 * onAuthSuccess, which then calls requestToken. requestToken calls LoginApi.thirdLogin. A
 * non-empty result shows a SaveAccountDialog whose dismissal runs startAuth, and an empty result
 * runs startAuth at once. startAuth hands AuthGate a Runnable that calls onBindDone. Failures go
 * to the optional callback.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.auth.AuthGate;
import com.weldeno.util.CryptoUtils;

import org.json.JSONObject;

/**
 * 第三方授权登录流程（微博/QQ共用）
 */
abstract class OAuthFlow {

    Activity activity;
    ResultListener<String> callback;

    public OAuthFlow(Activity activity) {
        this.activity = activity;
    }

    /**
     * May stay null; each use below checks for null first.
     */
    public void setCallback(ResultListener<String> callback) {
        this.callback = callback;
    }

    /** 交由 AuthGate 处理，完成后回调 onBindDone */
    public void startAuth() {
        AuthGate.checkAuth(activity, new Runnable() {
            @Override
            public void run() {
                onBindDone();
            }
        }, getBindType());
    }

    /** 处理授权回调URL */
    public void handleAuthUrl(String url) {
        String dataBase64 = extractData(url);
        String dataJson = CryptoUtils.base64DecodeString(dataBase64);
        // Any parse failure leaves json null, and the code then reports error code 0 instead of
        // calling onAuthSuccess.
        JSONObject json = null;
        try {
            json = new JSONObject(dataJson);
        } catch (Exception e) { }

        if (json != null) {
            onAuthSuccess(json);
        } else if (callback != null) {
            callback.onError(0, "授权未成功");
        }
    }

    /** 用授权参数发起第三方登录 */
    public void requestToken(String ta, String tat, String extra) {
        LoginApi.thirdLogin(getBindType(), ta, tat, extra, new ResultListener<String>() {
            @Override
            public void onResult(String result) {
                // A null or empty result skips the save-account dialog and goes straight to
                // startAuth.
                if (!TextUtils.isEmpty(result)) {
                    showBindDialog(result);
                } else {
                    startAuth();
                }
            }
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /** 显示绑定保存账号Dialog */
    final void showBindDialog(String bindData) {
        String userName = SdkSession.getInstance().getUserName();
        SaveAccountDialog dialog = new SaveAccountDialog(activity, userName, bindData);
        dialog.show();
        // Bind type 1 gets the QQ message; any other type gets the Weibo message.
        if (getBindType() == 1) {
            dialog.setMessage("该账号为您QQ关联的云杉账号，望惠存");
        } else {
            dialog.setMessage("该账号为您微博关联的云杉账号，望惠存");
        }
        // startAuth waits until the dialog closes, so the user sees the bound account before login
        // continues.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialogInterface) { startAuth(); }
        });
    }

    /** 从回调URL提取data参数 */
    protected String extractData(String url) {
        String result = null;
        try {
            // Example: for "x?data=abc", idx is 1 and the prefix length is 6, so the result is
            // "abc". lastIndexOf makes the last "?data=" win, and a null url throws inside the
            // try, so null is returned.
            int prefix = "?data=".length();
            int idx = url.lastIndexOf("?data=");
            if (idx != -1) {
                result = url.substring(idx + prefix, url.length());
            }
        } catch (Exception e) { }
        return result;
    }

    /** 授权成功回调，在子类处理第三方特定逻辑 */
    abstract void onAuthSuccess(JSONObject payload);

    /** 绑定完成回调 */
    abstract void onBindDone();

    /** 授权页面URL */
    abstract String getAuthUrl();

    /** 用于检测回调URL的特征字符串 */
    abstract String getCheckUrl();

    /** 绑定类型：1=QQ, 2=微博 */
    abstract int getBindType();
}
