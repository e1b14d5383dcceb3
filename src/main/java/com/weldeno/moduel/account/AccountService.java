/*
 * Clears the stored send-code timestamp when an account session starts.
 */
package com.weldeno.moduel.account;

import android.app.Activity;

/**
 * 登录成功后开始账号的新会话：登录前发送验证码的时间不再锁住本次会话（如绑定手机）的发送按钮
 */
public class AccountService {

    public static void start(Activity activity) {
        TimestampHolder.reset();
    }
}
