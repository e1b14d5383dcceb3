/*
 * Greets the user by the first saved account's name and, unless change-user is tapped first, logs
 * that account in after a two-second delay. The login uses the saved password if there is one,
 * otherwise the saved auth token. The change-user click handler and the delayed runnable both lock
 * on the dialog, and whichever acts first sets a flag that makes the other back off. After a
 * successful reply the auth gate decides the outcome. Passing it reports success through the base
 * class; failing it, or any request error, closes this dialog and opens the full LoginDialog.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.api.LoginCallBack;
import com.weldeno.moduel.auth.AuthGate;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.callback.ResultListener;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.ViewUtils;

/**
 * 自动登录对话框
 */
public class AutoLoginDialog extends BaseLoginDialog {
    private TextView usernameView;
    TextView changeUserView;
    /**
     * Set when the user asks to switch accounts; the delayed auto-login reads it and then does
     * nothing.
     */
    boolean changeUserRequested = false;
    /**
     * Cleared once auto-login commits, so a later change-user tap no longer opens the login
     * dialog.
     */
    boolean autoLoginEnabled = true;
    /**
     * Remembered so that repeated change-user taps open at most one LoginDialog.
     */
    LoginDialog loginDialog;

    public AutoLoginDialog(Activity activity, LoginCallBack callback) {
        super(activity, callback, ViewUtils.getLayoutId(activity, "ch_dialog_auto_login"));
    }

    @Override
    protected void initViews() {
        changeUserView = findView("ch_dialog_change_user");
        usernameView = findView("ch_dialog_username");

        changeUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                synchronized (AutoLoginDialog.this) {
                    if (autoLoginEnabled) {
                        changeUserRequested = true;
                        if (loginDialog == null) {
                            EventTracker.loginFromAuto();
                            loginDialog = new LoginDialog(activity, callback);
                            loginDialog.show();
                        }
                    }
                }
            }
        });

        // Needs at least one saved account; the launcher only builds this dialog when the session
        // reports saved accounts.
        final AccountInfo accountInfo = sdkConfig.getAccountList().get(0);
        final String username = accountInfo.username;
        usernameView.setText("欢迎回来, " + username);
        //2秒内未切换帐号则自动登录
        usernameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fast exit without the lock. The check is repeated inside the lock so that the
                // decision and clearing autoLoginEnabled happen together with respect to the tap
                // handler.
                if (changeUserRequested) {
                    return;
                }

                synchronized (AutoLoginDialog.this) {
                    if (changeUserRequested) {
                        return;
                    }
                    // From here on a change-user tap is ignored, even if the activity is finishing
                    // and no login is sent.
                    autoLoginEnabled = false;

                    if (activity.isFinishing()) {
                        return;
                    }

                    // Disabling the button blocks further change-user taps while the request is
                    // pending.
                    changeUserView.setEnabled(false);
                    changeUserView.setText("登录中...");
                    performLogin(username, accountInfo.authToken, accountInfo.password);
                }

            }
        }, 2000);
    }

    /**
     * Both request paths report to the same listener. LoginResultHandler calls it only after it
     * has saved the account locally and filled the session. Example: a record with an empty
     * password but a stored token goes through autoLogin.
     */
    final void performLogin(final String username, String authToken, String password) {
        ResultListener<String> callback=new ResultListener<String>() {
            // truePassword is not used here; a result only means the session is now filled in. The
            // auth gate then picks between finishing the login and falling back to a fresh
            // LoginDialog.
            @Override
            public void onResult(String truePassword) {
                if (activity.isFinishing()) {
                    return;
                }
                AuthGate.checkAuthWithFallback(activity,
                    new Runnable() {
                        @Override
                        public void run() {
                            onAuthPassed();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            EventTracker.loginFromAuto();
                            new LoginDialog(activity, AutoLoginDialog.this.callback).show();
                        }
                    },
                    0);
            }

            // User id and token come from the session, which LoginResultHandler set just before
            // calling onResult.
            void onAuthPassed() {
                dismiss();
                EventTracker.autoLoginSuccess();
                onLoginSuccess(username, sdkConfig.getUserId(), sdkConfig.getToken());
            }

            // Any server or parsing failure shows the message and falls back to manual login in a
            // new LoginDialog.
            @Override
            public void onError(int code, String err) {
                if (activity.isFinishing()) {
                    return;
                }
                dismiss();
                ToastUtil.showToast(activity, "进入游戏失败：" + err);
                EventTracker.loginFromAuto();
                new LoginDialog(activity, AutoLoginDialog.this.callback).show();
            }
        };
        //优先使用常规登录
        if (TextUtils.isEmpty(password)) {
            LoginApi.autoLogin(username, authToken, callback);
        } else {
            LoginApi.normalLogin(username, password, callback);
        }
    }
}
