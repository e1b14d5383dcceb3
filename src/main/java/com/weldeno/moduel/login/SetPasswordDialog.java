/*
 * Lets a user set a new password for an account. Both fields must be non-empty after trimming and
 * must match before the request is sent. A loading spinner covers the request. Success shows a
 * toast and closes the dialog; an error shows the server message and leaves the dialog open.
 * showResetPrompt offers this dialog from a small tip, and BaseLoginDialog calls it when a user
 * logs in with the remembered quick-register password.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weldeno.base.ButtonDialog;
import com.weldeno.moduel.account.AccountApi;
import com.weldeno.callback.ResultListener;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.SmallTipDialog;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.DeviceInfo;

/**
 * 重新设置密码的对话框
 */
public class SetPasswordDialog extends ButtonDialog {
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    /**
     * Passed unchanged to the change-password request.
     */
    private String account;

    public SetPasswordDialog(Activity activity, String account) {
        super(activity);
        this.account = account;
    }

    @Override
    public void onContentReady() {
        newPasswordEdit = findView("ch_register_alert_edit1");
        confirmPasswordEdit = findView("ch_register_alert_edit2");
        setRightText("确认");

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. Example: "abc "
     * and "abc" are accepted as matching because both are trimmed before comparing.
     */
    void submitPassword() {
        String password = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(activity, "请输入密码");
            return;
        }
        String password2 = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password2)) {
            ToastUtil.showToast(activity, "请确认密码");
            return;
        }
        if (!password.equals(password2)) {
            ToastUtil.showToast(activity, "请输入相同密码");
            return;
        }
        DeviceInfo.hideKeyboard(activity.getApplicationContext(), confirmPasswordEdit);
        LoadingDialog.showLoading(activity);

        AccountApi.changePassword(password, account, new ResultListener<String>() {

            @Override
            public void onResult(String callbackDatum) {
                LoadingDialog.hideLoading();
                ToastUtil.showToast(activity, "修改成功");
                SetPasswordDialog.this.dismiss();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // The dialog stays open so the user can correct the input and submit again.
                LoadingDialog.hideLoading();
                ToastUtil.showToast(activity, errMsg);
            }
        });
    }

    @Override
    public String getContentLayoutName() {
        return "ch_layout_register_alert";
    }

    /**
     * Only the right button is wired here: it closes the tip and opens SetPasswordDialog for the
     * same account.
     */
    public static void showResetPrompt(final Activity activity, final String account) {
        final SmallTipDialog sd = new SmallTipDialog(activity);
        sd.show();
        sd.setTipText("为防止您忘记默认密码, 您可以重新设置一次新密码");
        sd.setLeftText("我已记住");
        sd.setRightText("重置密码");
        sd.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sd.dismiss();
                new SetPasswordDialog(activity, account).show();
            }
        });
    }
}
