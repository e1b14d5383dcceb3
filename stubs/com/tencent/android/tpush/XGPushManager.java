/*
 * Stand-in for Tencent XG push's XGPushManager (not served by any registry): only registerPush.
 * There is no push server here: the device token is made on the device (40 hex digits, kept in the
 * app's preferences like the real SDK keeps it) and reported to onSuccess on the main looper.
 * No pushes ever arrive.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class XGPushManager {

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			byte[] bytes = new byte[20];
			new SecureRandom().nextBytes(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b));
			}
			token = sb.toString();
			prefs.edit().putString("token", token).commit();
		}
		final String result = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onSuccess(result, 0);
			}
		});
	}
}
