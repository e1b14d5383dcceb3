/*
 * Treats a reply as an expired token when its code is 206 or its message starts with the "[206]"
 * prefix, so either form triggers a refresh.
 */
package com.weldeno.callback;

import android.text.TextUtils;

public class AuthErrorChecker {
	
	public static boolean isTokenExpired(int code, String errorMsg) {
		// token过期
        boolean expiredInMsg = false;
        if (!TextUtils.isEmpty(errorMsg)) {
        	expiredInMsg = errorMsg.startsWith("[206]");
		}
        return code == 206 || expiredInMsg;
	}

}
