/*
 * Receives the raw HTTP reply from an xUtils request, turns a missing or empty reply into an error
 * and passes the body text to deliverResult, which typed subclasses override to parse JSON. Every
 * error goes through handleError. If the token has expired, it asks GameApi to refresh the token,
 * and a TokenRefreshCallback later calls retry to resend the same config; otherwise the listener's
 * onError gets the code. Local codes are -1 for a transport failure, -2 for no response object and
 * -3 for an empty body.
 */
package com.weldeno.callback;

import android.text.TextUtils;

import com.weldeno.moduel.game.GameApi;
import com.weldeno.util.WeldenoLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 处理请求结果信息 回调接口
 */
class BaseRequestCallback<T> extends RequestCallBack<String> {

    protected RequestConfig config;
    protected ResultListener<T> listener;
    static final String TAG = BaseRequestCallback.class.getSimpleName();

    public BaseRequestCallback(RequestConfig config, ResultListener<T> listener) {
        this.config = config;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        if (responseInfo == null) {
            WeldenoLog.logDebug(TAG, "onSuccess: responseInfo null");
            handleError(-2, "");
            return;
        }
        String result = responseInfo.result;
        if (TextUtils.isEmpty(result)) {
            WeldenoLog.logDebug(TAG, "onSuccess: result null");
            handleError(-3, "");
            return;
        }
        WeldenoLog.logDebug(TAG, "onSuccess:" + result.replace("\n", ""));
        deliverResult(result);
    }

    protected void deliverResult(String result) {
        // The cast is unchecked; it matches the String listener used by sendStringAsync, and the
        // typed subclasses replace this method.
        listener.onResult((T) result);
    }

    @Override
    public void onFailure(HttpException exception, String errorMsg) {
        handleError(-1, RequestHelper.getErrorMessage(exception, errorMsg));
    }

    protected void handleError(int code, String errorMsg) {
        WeldenoLog.logDebug(TAG, "onFailure: code:" + code + ", errorMsg:" + errorMsg);

        if (AuthErrorChecker.isTokenExpired(code, errorMsg)) {
            // token过期，刷新后重试
            handleTokenError(errorMsg);
        } else if (listener != null) {
            listener.onError(code, errorMsg);
        }
    }

    /**
     * token过期
     */
    protected void handleTokenError(String errorMsg) {
        WeldenoLog.logDebug(TAG, "handleTokenError");
        GameApi.refreshToken(new TokenRefreshCallback(this, errorMsg));
    }

    /**
     * Resends using the same config, whose user fields TokenRefreshCallback has just refreshed;
     * each subclass overrides this to resend through its matching sender, so the reply is parsed
     * the same way again.
     */
    protected void retry() {
        //子类重写
        RequestHelper.sendStringAsync(config, (ResultListener) listener);
    }
}
