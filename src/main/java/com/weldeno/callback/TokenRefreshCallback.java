package com.weldeno.callback;

import com.weldeno.util.WeldenoLog;

class TokenRefreshCallback implements ResultListener<String> {
    final BaseRequestCallback outer;
    private final String errorMsg;

    TokenRefreshCallback(BaseRequestCallback baseRequestCallback, String errorMsg) {
        this.outer = baseRequestCallback;
        this.errorMsg = errorMsg;
    }

    @Override
    public void onResult(String result) {
        WeldenoLog.logDebug(BaseRequestCallback.TAG, "handleTokenError refresh success");
        // 更新请求参数
        outer.config.addUserParams();
        outer.config.clearPendingParam();
        // 重新请求接口
        outer.retry();
    }

    @Override
    public void onError(int code, String errorMsg) {
        WeldenoLog.logDebug(BaseRequestCallback.TAG, "handleTokenError failed:" + errorMsg + ", code:" + code);
        if (outer.listener != null) {
            outer.listener.onError(code, this.errorMsg);
        }
    }
}
