/*
 * Receives the outcome of the token refresh started by BaseRequestCallback. On success, it re-adds
 * the user fields to the shared config, calls clearPendingParam and resends through retry. On
 * failure, it gives the original listener the refresh's code together with the first request's
 * message, which is kept in errorMsg.
 */
package com.weldeno.callback;

import com.weldeno.util.WeldenoLog;

class TokenRefreshCallback implements ResultListener<String> {
    final BaseRequestCallback requestCallback;
    private final String errorMsg;

    TokenRefreshCallback(BaseRequestCallback baseRequestCallback, String errorMsg) {
        this.requestCallback = baseRequestCallback;
        this.errorMsg = errorMsg;
    }

    @Override
    public void onResult(String result) {
        WeldenoLog.logDebug(BaseRequestCallback.TAG, "handleTokenError refresh success");
        // 更新请求参数
        requestCallback.config.addUserParams();
        requestCallback.config.clearPendingParam();
        // 重新请求接口
        requestCallback.retry();
    }

    @Override
    public void onError(int code, String errorMsg) {
        WeldenoLog.logDebug(BaseRequestCallback.TAG, "handleTokenError failed:" + errorMsg + ", code:" + code);
        if (requestCallback.listener != null) {
            requestCallback.listener.onError(code, this.errorMsg);
        }
    }
}
