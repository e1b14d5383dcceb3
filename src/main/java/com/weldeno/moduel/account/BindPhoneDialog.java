/*
 * Offers an account without a bound phone a dialog to bind one with an SMS code. The send link
 * requests a code through SendCodeTask. On success the time is recorded in TimestampHolder, and
 * startCountdown reads it every second to keep the link disabled for 60 seconds. The bind button
 * checks the input and calls AccountApi.bindVerifyCode, then marks the session as bound on
 * success. Because the timestamp is shared, reopening the dialog continues a countdown that is
 * still running.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldeno.account.SdkSession;
import com.weldeno.base.ButtonDialog;
import com.weldeno.callback.ResultListener;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.DeviceInfo;
import com.weldeno.util.InputValidator;

/**
 * 绑定手机的对话框：登录后账号还没有绑定手机时提示绑定
 */
public class BindPhoneDialog extends ButtonDialog {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendView;

    public BindPhoneDialog(Activity activity) {
        super(activity);
    }

    /**
     * Entry point. It returns without showing anything when the session already reports a bound
     * phone.
     */
    public static void show(Activity activity) {
        // 已绑定手机的账号不再提示
        if (SdkSession.getInstance().isMobileBound()) {
            return;
        }
        new BindPhoneDialog(activity).show();
    }

    @Override
    public String getContentLayoutName() {
        return "ch_dialog_phone_bound";
    }

    @Override
    public void onContentReady() {
        // The views are found by id name in the ch_dialog_phone_bound layout, so they exist only
        // once onContentReady has run.
        phoneEdit = findView("ch_dialog_phone_number");
        codeEdit = findView("ch_dialog_verification_code");
        sendView = findView("ch_dialog_sendmsg");
        setLeftText("以后再说");
        setRightText("立即绑定");
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
        // Running the countdown here keeps the send link locked if a code was sent less than a
        // minute ago, even from an earlier dialog.
        startCountdown();
    }

    void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!InputValidator.isPhoneNumber(phone)) {
            ToastUtil.showToast(activity, "请输入正确的手机号码");
            return;
        }
        // The time is recorded and the countdown restarted only when the send succeeds. After a
        // failure the link stays enabled.
        new SendCodeTask(activity, phone, 2, new ResultListener<String>() {
            @Override
            public void onResult(String userId) {
                TimestampHolder.mark();
                startCountdown();
            }

            @Override
            public void onError(int code, String msg) {
                // SendCodeTask 已提示错误
            }
        }).start();
    }

    void submitCode() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (!InputValidator.isPhoneNumber(phone)) {
            ToastUtil.showToast(activity, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(activity, "请输入验证码");
            return;
        }
        // The keyboard is hidden before the loading dialog appears.
        DeviceInfo.hideKeyboard(activity.getApplicationContext(), codeEdit);
        LoadingDialog.showLoading(activity);
        AccountApi.bindVerifyCode(code, phone, new ResultListener<String>() {
            @Override
            public void onResult(String result) {
                LoadingDialog.hideLoading();
                SdkSession.getInstance().setBindMobileFlag("1");
                ToastUtil.showToast(activity, "绑定成功");
                dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                // The loading dialog is hidden on both outcomes. On error this dialog stays open
                // so the user can retry.
                LoadingDialog.hideLoading();
                ToastUtil.showToast(activity, msg);
            }
        });
    }

    /**
     * 发送验证码后60秒内不能重发
     */
    final void startCountdown() {
        // Whole seconds since the last send, rounded down. For example, a send 12.5 seconds ago
        // gives 12, and the link then reads "重发(48)".
        int elapsedSeconds = (int) ((System.currentTimeMillis() - TimestampHolder.getTimestamp()) / 1000L);
        // From 60 whole seconds on, the link is enabled again.
        if (elapsedSeconds > 59) {
            sendView.setEnabled(true);
            sendView.setText("发送验证码");
        } else {
            sendView.setEnabled(false);
            sendView.setText("重发(" + (60 - elapsedSeconds) + ")");
            // Checks again once a second while the dialog is showing, so the countdown stops when
            // the dialog is dismissed. Each check recomputes from the clock instead of counting
            // down a stored value.
            sendView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        startCountdown();
                    }
                }
            }, 1000);
        }
    }
}
