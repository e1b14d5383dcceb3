/*
 * Wraps three account requests to the passport service: verifying a bind code, requesting an SMS
 * auth code and changing a password. Each method builds a RequestConfig from a passport path,
 * parameter groups and short keys. bindVerifyCode and changePassword send through
 * RequestHelper.sendJsonAsync and forward the outcome to a ResultListener. requestAuthCode posts
 * through postSyncJson and returns a SyncResult. changePassword reads the stored account through
 * UserDao before the request and writes the returned password back after it.
 */
package com.weldeno.moduel.account;

import android.content.Context;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.callback.SyncResult;
import com.weldeno.moduel.login.AccountInfo;
import com.weldeno.util.ResponseJson;

import org.json.JSONObject;

public class AccountApi {

    /**
     * 校验绑定验证码
     */
    public static void bindVerifyCode(String code,final String phone, final ResultListener<String> callback) {
        // The code goes out as "ac" and the phone as "bm", with the user parameter group. On
        // success the callback gets null rather than any server data, so callers learn only that
        // verification passed.
        RequestConfig params = new RequestConfig();
        params.setPassportPath("user/bindVerifyCode");
        params.addUserParams();
        params.putParam("ac", code);
        params.putParam("bm", phone);

        RequestHelper.sendJsonAsync(params, new ResultListener<JSONObject>() {
            @Override
            public void onResult(JSONObject data) {
                // With a null callback the request is fire-and-forget, and both outcomes are
                // dropped.
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    public static SyncResult<String> requestAuthCode(final String phone, int type) {
        // The type picks the endpoint and the key for the phone. Type 1 is registration, with the
        // phone as "un" plus the SDK, session and init groups. Type 2 is binding, with the phone
        // as "bm" plus the user group. Type 3 is password recovery, with the phone as "un" only.
        RequestConfig params = new RequestConfig();
        if (type == 1) {
            params.setPassportPath("register/authCode");
            params.addSdkParams();
            params.addSessionParams();
            params.addInitParams(true,false);
            params.putParam("un", phone);
        } else if(type == 2) {
            params.setPassportPath("user/bindAuthCode");
            params.addUserParams();
            params.putParam("bm", phone);
        } else if (type == 3) {
            params.setPassportPath("passwd/mbMobileCode");
            params.putParam("un", phone);
        }

        // Code and message are copied from the JSON result. data stays null on failure or when
        // there is no body; on success it holds the user id from ResponseJson.getUserId.
        SyncResult<String> result = new SyncResult<>();
        SyncResult<JSONObject> jsonResult = RequestHelper.postSyncJson(params);
        result.code = jsonResult.code;
        result.message = jsonResult.message;
        result.data = null;
        if (jsonResult.isSuccess()) {
            JSONObject data = jsonResult.data;
            if (data != null) {
                result.data = ResponseJson.getUserId(data);
            }
        }
        return result;
    }

    /**
     * 修改密码
     */
    public static void changePassword(final String newPassword, final String account, final ResultListener<String> callback) {
        // The old password is not passed in. It is looked up in the locally stored account with
        // the same name and sent as "pw", beside the new one as "npw".
        RequestConfig params = new RequestConfig();
        params.setPassportPath("passwd/modifyPwd");
        params.addUserParams();
        Context context=SdkSession.getInstance().getContext();
        final AccountInfo accountInfo= UserDao.findUserByName(context, account);
        params.putParam("un", account);
        params.putParam("pw", accountInfo.password);
        params.putParam("npw", newPassword);
        RequestHelper.sendJsonAsync(params, new ResultListener<JSONObject>() {
            @Override
            public void onResult(JSONObject data) {
                if (data != null) {
                    // The server's "passwd" value replaces the local record's password, is saved
                    // through UserDao, and is then handed to the callback.
                    String passWord = data.optString("passwd");
                    accountInfo.password=passWord;
                    UserDao.updateUser(context,accountInfo);
                    if (callback != null) {
                        callback.onResult(passWord);
                    }
                } else {
                    // A success with no body is routed through this listener's own onError with
                    // code 0, so the caller's onError receives it.
                    onError(0, "未知错误,接收参数失败(120)");
                }
            }
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

}
