/*
 * Shows an account name and password in a button dialog and offers to save a screenshot of it. The
 * right button captures the dialog's decor view on a new thread, naming the image after the
 * account. The result is then posted to the UI thread, which hides the spinner, shows a toast on
 * success and closes the dialog. onContentReady fills the fields and wires the button once the
 * layout is available.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.ButtonDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.ImageUtils;

/**
 * 显示帐号密码并可保存截图的对话框
 */
public class SaveAccountDialog extends ButtonDialog {
    private TextView messageView;

    String accountName;
    private String password;

    public SaveAccountDialog(Activity activity, String accountName, String password) {
        super(activity);
        this.accountName = accountName;
        this.password = password;
    }

    /**
     * Valid only after onContentReady has assigned messageView.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void onContentReady() {
        ((TextView) findView("ch_dialog_save_edit_account")).setText(accountName);
        ((TextView) findView("ch_dialog_save_edit_pwd")).setText(password);
        messageView = findView("ch_dialog_save_pwd_tv_msg");

        setRightText("保存截图");

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScreenshot();
            }
        });
    }

    /**
     * 获得当前页面的截图并保存相册中
     */
    void saveScreenshot() {
        // The spinner appears before the thread starts and is hidden in showResult. The capture
        // and file write run off the UI thread.
        LoadingDialog.showLoading(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    String path = ImageUtils.saveViewAsImage(activity.getApplicationContext(), getWindow().getDecorView(), accountName);
                    showResult(path);
                }
            }
        }).start();
    }

    /**
     * The dialog closes whether or not a path came back; only a non-empty path shows the
     * confirmation toast.
     */
    void showResult(final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hideLoading();
                if (!TextUtils.isEmpty(path)) {
                    ToastUtil.showToast(activity, "截图已保存到您的手机相册中");
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public String getContentLayoutName() {
        return "ch_dialog_save_pwd";
    }
}
