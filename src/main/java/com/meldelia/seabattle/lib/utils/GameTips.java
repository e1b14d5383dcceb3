/*
 * Shows a toast with the given text on Unity's current activity. It switches to that activity's UI
 * thread, so Unity can call it from its own thread.
 */
package com.meldelia.seabattle.lib.utils;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.weldeno.ui.widget.ToastUtil;

/**
 * 游戏内提示：在UI线程用SDK的Toast显示
 */
public class GameTips {

	public static void show(final String message) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ToastUtil.showToast(activity, message);
			}
		});
	}
}
