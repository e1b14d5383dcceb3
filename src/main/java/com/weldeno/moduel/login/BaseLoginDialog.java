/*
 * Base for the login dialogs. show builds a non-cancelable AlertDialog, inflates a layout chosen
 * by resource id and then calls the subclass's initViews, so findView only works after show.
 * Subclasses report outcomes through onLoginSuccess, onLoginFailed and onExit, which forward them
 * to the caller's LoginCallBack. On success it also starts follow-up services and handles the
 * remembered quick-register password. The back key is routed to an exit confirmation instead of
 * closing the dialog.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weldeno.api.LoginCallBack;
import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.account.UserPrefs;
import com.weldeno.moduel.account.AccountService;
import com.weldeno.moduel.floatview.FloatWindowManager;
import com.weldeno.moduel.session.SessionUtils;
import com.weldeno.util.ViewUtils;

/**
 * 登录对话框基类
 */
public abstract class BaseLoginDialog{
    protected Activity activity;
    protected LoginCallBack callback;
    protected SdkSession sdkConfig;
    /**
     * 1 means normal login and 2 quick registration, as set by the launcher. persistLogin uses it
     * to decide what happens to the remembered registration password.
     */
    protected int loginMode = 1;
    protected AlertDialog dialog;
    private View contentView;
    private int layoutId;
    /**
     * 设置显示dialog的位置
     */
    private int gravity;

    public BaseLoginDialog(Activity activity, LoginCallBack callback, int layoutId) {
        this.activity = activity;
        this.callback = callback;
        this.layoutId = layoutId;
        sdkConfig = SdkSession.getInstance();
    }

    /**
     * Order matters: the caller is told first, then the account service, float window and daily ad
     * start, and the password bookkeeping runs last. Nothing at all happens if the activity is
     * already finishing.
     */
    protected void onLoginSuccess(String account, String roleId, String token) {
        if (activity.isFinishing()) {
            return;
        }

        // 回调使用接口的方法
        if (callback != null) {
            callback.success(account, roleId, token);
        }
        AccountService.start(activity);

        // 启动浮窗
        FloatWindowManager.showFloat(activity);

        SessionUtils.showDailyAd();

        persistLogin(account);
    }

    /**
     * Acts only for accounts stored with a password. In quick-register mode it remembers that
     * password. In normal-login mode any remembered password is removed, and if it still equals
     * the stored one the user is first offered a reset. Example: a quick-registered user who logs
     * in normally with the unchanged generated password sees the prompt once, because the
     * remembered entry is deleted right afterwards.
     */
    private void persistLogin(String account) {
        AccountInfo info = UserDao.findUserByName(activity, account);
        if (info == null || TextUtils.isEmpty(info.password)) {
            return;
        }
        try {

            //在此处保存登陆的帐号
            if (loginMode == 2) { //保存快速注册的帐号密码
                UserPrefs.setRegUser(activity, account, info.password);
            } else if (loginMode == 1) {
                String oldPwd = UserPrefs.getRegUser(activity, account);
                if (!TextUtils.isEmpty(oldPwd)) {
                    if (oldPwd.equals(info.password)) {
                        SetPasswordDialog.showResetPrompt(activity, account);
                    }

                    UserPrefs.removeRegUser(activity, account);
                }
            }


        } catch (Exception e) {
            // A failure in the preference calls is only printed, so the success path still
            // completes.
            e.printStackTrace();
        }
    }

    protected void onLoginFailed(String errorMsg) {
        if (activity.isFinishing()) {
            return;
        }

        if (callback != null) {
            callback.failed(errorMsg);
        }
    }

    /**
     * Releases SDK modules before telling the caller that the user chose to exit.
     */
    protected void onExit() {
        SessionUtils.releaseModules();
        if (callback != null) {
            callback.exit();
        }
    }

    public void show() {
        // Each call creates a fresh AlertDialog, and dismiss closes only the most recent one.
        dialog = new AlertDialog.Builder(activity, ViewUtils.getStyleId(activity, "ch_base_style")).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Cancel and outside touch are disabled, so the back key listener is the only way to leave
        // without logging in.
        dialog.setOnKeyListener(new DialogBackKeyListener(this));
        dialog.show();

        Window dialogWindow = dialog.getWindow();

        // Clearing FLAG_ALT_FOCUSABLE_IM allows the soft keyboard to open for edit fields in the
        // content. Dim behind at 0.3 darkens the screen underneath.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // -2 is WRAP_CONTENT, so the window sizes itself to the inflated layout.
        dialogWindow.setLayout(-2, -2);

        WindowManager.LayoutParams windowManageParams = dialogWindow.getAttributes();
        windowManageParams.dimAmount = 0.3f;
        if (gravity > 0) {
            windowManageParams.gravity = gravity;
            windowManageParams.y = 50;
        }
        dialogWindow.setAttributes(windowManageParams);
        // The content is set after show and the window settings, and initViews runs last so that
        // findView can reach the inflated views.
        contentView = LayoutInflater.from(activity).inflate(layoutId,
                null);
        dialogWindow.setContentView(contentView);
        initViews();
    }

    public void dismiss() {

        if (dialog != null) {

            dialog.dismiss();
        }
    }


    /**
     * 按资源名查找内容视图中的控件
     */

    public <T extends View> T findView(String idName) {
        // The id is resolved by name on every call. The cast is unchecked, so the caller's
        // declared type must match the view in the layout.
        int id = ViewUtils.getIdResId(activity, idName);
        // Valid only after show has inflated the content view; before that, contentView is null.
        return (T) contentView.findViewById(id);
    }

    protected abstract void initViews();

    public void setLoginMode(int mode) {
        loginMode = mode;
    }

}
