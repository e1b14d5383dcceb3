/*
 * Turns a login or registration reply into saved state. It writes the local account store
 * according to the login type, fills the SDK session with the id, token and profile flags, and
 * parses the float menu. It then passes the reply's true_passwd to the caller's listener. A null
 * reply, or one missing username, user id or token, goes to onError, which logs and forwards the
 * code and message.
 */
package com.weldeno.moduel.login;

import android.content.Context;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.moduel.floatview.FloatMenuController;
import com.weldeno.callback.ResultListener;
import com.weldeno.util.WeldenoLog;

import java.util.Map;

/**
 * for execute after login or register success
 */
class LoginResultHandler implements ResultListener<Map<String, String>> {
    private String username;
    /**
     * Null for every type except 1; for type 3 it is replaced by the reply's passwd.
     */
    private String password;
    /**
     * 0 auto-login, 1 password login or registration, 2 code login, 3 third-party; this decides
     * which fields are written locally.
     */
    private int loginType;
    private ResultListener<String> callback;

    public LoginResultHandler(int loginType, String username, String password, ResultListener<String> callback) {
        this.loginType = loginType;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onResult(Map<String, String> result) {
        if (result != null) {
            String userid = result.get("userid");
            String token = result.get("token");
            // The reply key for the auth token is auto_token; it is stored as the account's
            // authToken.
            String auth_token = result.get("auto_token");
            String bindMobileFlag = result.get("is_bind_mobile");
            String nickname = result.get("nickname");
            String userFlag = result.get("user_flag");
            String accountFace = result.get("accountface");
            String authIdentityFlag = result.get("auth_identity");
            String identityType = result.get("identity_type");
            String floatWin = result.get("float_win");
            String truePassword = result.get("true_passwd");
            // Third-party replies carry the username, while the other types keep the name the
            // request was sent with.
            if (loginType == 3) {
                username = result.get("username");
            }
            // Example: a reply with userid and token but an empty username skips all saving and
            // ends in the error below.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(token)) {
                Context context = SdkSession.getInstance().getContext();
                AccountInfo info = UserDao.findUserByName(context, username);
                // Type 1 with an empty password writes nothing locally but still fills the
                // session.
                if (loginType == 1 && !TextUtils.isEmpty(password)) {
                    if (info == null) {//新保存
                        AccountInfo a_new = new AccountInfo();
                        a_new.username = username;
                        a_new.password = password;
                        a_new.authToken = auth_token;
                        UserDao.saveUser(context, a_new);
                    } else {//更新
                        info.password = password;
                        info.authToken = auth_token;
                        UserDao.updateUser(context, info);
                    }
                } else if (loginType == 0) {
                    //自动登录 只更新更新token
                    if (info != null) {

                        info.authToken = auth_token;
                        UserDao.updateUser(context, info);
                    }
                } else if (loginType == 2) {
                    // Code login takes its password from the reply's passwd, because the request
                    // sent none.
                    String passwd = result.get("passwd");
                    if (info == null) {
                        AccountInfo entity = new AccountInfo();
                        entity.username = username;
                        entity.password = passwd;
                        entity.authToken = auth_token;
                        UserDao.saveUser(context, entity);
                    } else {
                        info.password = passwd;
                        info.authToken = auth_token;
                        UserDao.updateUser(context, info);
                    }
                } else if (loginType == 3) {
                    //第三方登录
                    password = result.get("passwd");

                    if (info == null) {//第三方登录保存用户名密码
                        info = new AccountInfo();
                        info.username = username;
                        info.password = password;
                        info.authToken = auth_token;
                        UserDao.saveUser(context, info);
                    } else {
                        // An existing third-party record keeps its stored password; only the token
                        // is refreshed.
                        info.authToken = auth_token;
                        UserDao.updateUser(context, info);
                    }
                }
                SdkSession sdkConfig = SdkSession.getInstance();
                // The session is filled before the listener runs, so the listener can read the
                // user id and token from it.
                SdkSession.getInstance().setStartTime(System.currentTimeMillis());
                sdkConfig.setToken(token);
                sdkConfig.setUserName(username);
                sdkConfig.setUserId(userid);
                sdkConfig.setBindMobileFlag(bindMobileFlag);
                sdkConfig.setNickname(nickname);
                sdkConfig.setUserFlag(userFlag);
                sdkConfig.setAccountFace(accountFace);
                sdkConfig.setAuthIdentityFlag(authIdentityFlag);
                sdkConfig.setIdentityType(identityType);
                FloatMenuController.parseMenuJson(floatWin);
                if (callback != null) {
                    callback.onResult(truePassword);
                }
                return;
            }
        }
        // Reached for a null map or a missing required field, reported with code 0.
        onError(0, "未知错误,接收参数失败(120)");
    }

    @Override
    public void onError(int errcode, String errMsg) {
        // Only logs and forwards; nothing saved earlier is undone.
        WeldenoLog.logDebug(LoginApi.TAG, "failed:" + errMsg);
        if (callback != null) {
            callback.onError(errcode, errMsg);
        }
    }
}
