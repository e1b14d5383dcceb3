/*
 * Applies an async token-refresh reply to the session. A non-empty token is stored, and the start
 * time is reset, which restarts HeartReceiver's age check. Results are forwarded to an optional
 * callback with null data.
 */
package com.weldeno.moduel.game;

import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.ResultListener;
import com.weldeno.util.WeldenoLog;

import java.util.Map;

class RefreshTokenListener implements ResultListener<Map<String, String>> {
    private final ResultListener callBack;

    RefreshTokenListener(ResultListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onResult(Map<String, String> data) {
        WeldenoLog.logError(GameApi.TAG, "TokenRefresh success");
        // A missing or empty token becomes failure code 0 with an empty message, and the session
        // is unchanged.
        if (data == null || TextUtils.isEmpty(data.get("token"))) {
            if (callBack != null) {
                callBack.onError(0, "");
            }
            return;
        }
        String token = data.get("token");
        SdkSession.getInstance().setStartTime(System.currentTimeMillis());
        SdkSession.getInstance().setToken(token);
        if (callBack != null) {
            callBack.onResult(null);
        }
    }

    @Override
    public void onError(int resultCode, String data) {
        WeldenoLog.logError(GameApi.TAG, "TokenRefresh fail：" + data);
        if (callBack != null) {
            // Unlike EnterGameResultListener, the server's resultCode is passed on unchanged.
            callBack.onError(resultCode, data);
        }
    }
}
