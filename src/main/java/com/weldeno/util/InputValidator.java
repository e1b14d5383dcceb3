/*
 * Static input checks. A phone number must be exactly 11 digits: 1, then one of 3, 4, 5, 7 or 8,
 * then nine more. Usernames must be 5 to 12 characters and passwords 6 to 16, counted in UTF-16
 * units.
 */
package com.weldeno.util;

import android.text.TextUtils;

/** 输入有效性验证 */
public class InputValidator {

    /** 验证手机号码*/
    public static boolean isPhoneNumber(String phoneNumber){

        if(TextUtils.isEmpty(phoneNumber)){
            return false;
        }

        return phoneNumber.matches("[1][34578]\\d{9}");
    }

    /** 验证用户名点有效性 */
    public static boolean isValidUsername(String username){
        return !TextUtils.isEmpty(username)
                && username.length()>=5
                && username.length()<=12;
    }

    /** 验证密码的有效性 */
    public static boolean isValidPassword(String password){
        return !TextUtils.isEmpty(password)
                && password.length() >=6
                && password.length() <= 16;
    }

}
