/*
 * Builds and sends the passport requests for quick registration, code login, normal registration,
 * normal login, token auto-login and third-party login. Each method sets a path, adds the shared
 * parameter groups it needs and then its own short-named fields. fastRegister waits for its reply
 * and returns a value. The others send asynchronously through a LoginResultHandler, whose first
 * argument tells it how to store the account: 0 auto-login, 1 password login or registration, 2
 * code login, 3 third-party.
 */
package com.weldeno.moduel.login;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.callback.SyncResult;
import com.weldeno.util.InputValidator;
import com.weldeno.util.ResponseJson;

import org.json.JSONObject;

public class LoginApi {
    static final String TAG = LoginApi.class.getSimpleName();
    /**
     * Uses the synchronous JSON request and returns the login name from its data, or null if the
     * request fails or the data is missing.
     */
    public static String fastRegister() {
        RequestConfig config = new RequestConfig();
        config.setPassportPath("register/fastReg");
        config.addSdkParams();
        config.addSessionParams();
        SyncResult<JSONObject> result = RequestHelper.postSyncJson(config);
        if (result.isSuccess()) {
            JSONObject data = result.data;
            if (data != null) {
                return ResponseJson.getLoginName(data);
            }
        }
        return null;
    }

    /**
     * 验证码登录
     */
    public static void verifyCode(String account, String captcha, final ResultListener<String> listener) {
        // No password is sent, so the handler stores the password the reply returns in passwd. The
        // current session user id is sent as ui.
        final RequestConfig config = new RequestConfig();
        config.setPassportPath("register/verifyCode");
        config.addSdkParams();
        config.addSessionParams();
        config.addPosParams();
        config.addPhoneParams();
        config.putParam("un", account);
        config.putParam("ac", captcha);
        config.putParam("ui", SdkSession.getInstance().getUserId());
        LoginResultHandler loginListener = new LoginResultHandler(2, account, null, listener);
        RequestHelper.sendMapAsync(config, loginListener);
    }


    /**
     * 常规注册
     */
    public static void normalRegister(String account, String password, final ResultListener<String> listener) {
        // Unlike normal login, this adds SDK and init parameters. The entered password is passed
        // on so that the handler can save it locally after success.
        final RequestConfig config = new RequestConfig();
        config.setPassportPath("register/normalReg");
        config.addSdkParams();
        config.addSessionParams();
        config.addPosParams();
        config.addPhoneParams();
        config.addInitParams(true, false);
        config.putParam("pw", password);
        config.putParam("un", account);
        LoginResultHandler loginListener = new LoginResultHandler(1, account, password, listener);
        RequestHelper.sendMapAsync(config, loginListener);
    }

    /**
     * 常规登录
     */
    public static void normalLogin(String account, String password, final ResultListener<String> listener) {
        final RequestConfig config = new RequestConfig();
        config.setPassportPath("login/normalLogin");
        config.addPosParams();
        config.addPhoneParams();
        config.addSessionParams();
        config.putParam("pw", password);
        config.putParam("un", account);
        // Example: an account that passes the phone-number check is sent with ut 2, and any other
        // name with 1.
        config.putParam("ut", String.valueOf(InputValidator.isPhoneNumber(account) ? 2 : 1));  //账户登录方式(1:账户名登录 2:手机号登录)
        LoginResultHandler loginListener = new LoginResultHandler(1, account, password, listener);
        RequestHelper.sendMapAsync(config, loginListener);

    }



    /**
     * Sends the saved auth token instead of a password. On success the handler only refreshes the
     * token of an existing local record.
     */
    public static void autoLogin(String account, String authToken, final ResultListener<String> listener) {
        final RequestConfig config = new RequestConfig();
        config.setPassportPath("login/autoLogin");
        config.addPhoneParams();
        config.addPosParams();
        config.addSessionParams();
        config.putParam("un", account);
        config.putParam("at", authToken);
        config.putIntParam("ut", InputValidator.isPhoneNumber(account) ? 2 : 1);    //账户登录方式(1:账户名登录 2:手机号登录)
        LoginResultHandler loginListener = new LoginResultHandler(0, account, null, listener);
        RequestHelper.sendMapAsync(config, loginListener);
    }

    /**
     * No username is known beforehand, so the handler takes it from the reply. tp is the caller's
     * provider type; ta, tua and tat carry the provider's open id, user flag and access token.
     */
    public static void thirdLogin(int loginType, String openId, String accessToken, String tuaValue, final ResultListener<String> listener) {
        RequestConfig config = new RequestConfig();
        config.setPassportPath("login/thirdLogin");
        config.addPosParams();
        config.addPhoneParams();
        config.addInitParams(true, false);
        config.addSdkParams();
        config.addSessionParams();
        config.putIntParam("tp", loginType);
        config.putParam("ta", openId);
        config.putParam("tua", tuaValue);
        config.putParam("tat", accessToken);
        LoginResultHandler loginListener = new LoginResultHandler(3, null, null, listener);
        RequestHelper.sendMapAsync(config, loginListener);
    }
}
