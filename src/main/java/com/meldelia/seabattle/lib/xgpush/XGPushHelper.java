/*
 * Registers the app with the XG push service and keeps the token from a successful registration in
 * a static field for later reads. The access id is read from the push configuration using Unity's
 * current activity.
 */
package com.meldelia.seabattle.lib.xgpush;

import android.content.Context;

import com.meldelia.seabattle.lib.utils.GameLog;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

/**
 * 信鸽推送：注册后记下设备token
 */
public class XGPushHelper {
	private static String pushToken = "";

	public static void initXgPush(Context context) {
		XGPushManager.registerPush(context.getApplicationContext(), new XGIOperateCallback() {
			public void onSuccess(Object data, int flag) {
				// Every success callback overwrites the token. A failure leaves the previous value
				// in place.
				pushToken = String.valueOf(data);
				GameLog.logInfo("信鸽注册成功，token: " + pushToken);
			}

			public void onFail(Object data, int errCode, String msg) {
				GameLog.logError("信鸽注册失败: " + errCode + " " + msg);
			}
		});
	}

	/** 设备token，注册成功前为 "" */
	public static String getPushToken() {
		return pushToken;
	}

	public static String getAccessId() {
		return String.valueOf(XGPushConfig.getAccessId(UnityPlayer.currentActivity));
	}
}
