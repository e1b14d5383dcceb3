/*
 * Chooses the first login screen. With saved accounts and auto-login enabled it shows the
 * auto-login dialog; with saved accounts otherwise, the login dialog in normal mode; with none,
 * the login dialog in quick-register mode. Each branch records its own tracking event before the
 * dialog is shown.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

import com.weldeno.api.LoginCallBack;
import com.weldeno.account.SdkSession;
import com.weldeno.moduel.bury.EventTracker;

/**
 * 显示登录对话框流程控制
 */
public class LoginDialogLauncher {

    public static void launch(Activity activity, LoginCallBack callback, boolean enableAutoLogin) {
        SdkSession config = SdkSession.getInstance();
        boolean hasAutoLogin = config.hasAccounts();
        BaseLoginDialog dialog;
        if (hasAutoLogin && enableAutoLogin) {
            EventTracker.autoLogin();
            dialog = new AutoLoginDialog(activity, callback);
        } else if (hasAutoLogin) {
            EventTracker.loginFromInit();
            dialog = new LoginDialog(activity, callback);
            dialog.setLoginMode(1); // 常规登录
        } else {
            EventTracker.fastRegisterFromInit();
            dialog = new LoginDialog(activity, callback);
            dialog.setLoginMode(2); // 快速注册
        }
        dialog.show();
    }
}
