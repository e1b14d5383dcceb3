/*
 * Requests an SMS code for a phone number through AccountApi.requestAuthCode on the BackgroundTask
 * worker. onResult then reports back: on success it stores the returned data as the session user
 * id and hands the same string to the listener. On failure it toasts the server message and
 * forwards the code and message to the listener's onError.
 */
package com.weldeno.moduel.account;

import android.app.Activity;

import com.weldeno.account.SdkSession;
import com.weldeno.base.BackgroundTask;
import com.weldeno.callback.ResultListener;
import com.weldeno.callback.SyncResult;
import com.weldeno.ui.widget.ToastUtil;

/**
 * 发送短信验证码任务（1：手机登录，2：绑定手机，3：找回密码）
 */
public class SendCodeTask extends BackgroundTask<SyncResult<String>> {
    private Activity activity;
    private String phone;
    private int type;
    private ResultListener<String> listener;

    public SendCodeTask(Activity activity, String phone, int type, ResultListener<String> listener) {
        this.activity = activity;
        this.phone = phone;
        this.type = type;
        this.listener = listener;
    }

    public void start() {
        // Callers use start rather than execute, so doInBackground and onResult run through the
        // BackgroundTask machinery.
        execute();
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public SyncResult<String> doInBackground() {
        return AccountApi.requestAuthCode(phone, type);
    }

    @Override
    public void onResult(SyncResult<String> result) {
        // result.data is used twice on success, once as the session user id and once as the
        // listener's payload.
        if (result.isSuccess()) {
            // 验证码登录时需带上这个userid
            SdkSession.getInstance().setUserId(result.data);
            listener.onResult(result.data);
        } else {
            // The toast is shown here, before onError, so callers get a visible failure message
            // without showing their own.
            ToastUtil.showToast(activity, "发送验证码失败：" + result.message);
            listener.onError(result.code, result.message);
        }
    }
}
