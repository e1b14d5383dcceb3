/*
 * Decides whether to show the activity float menu popup after asking the server for a push flag.
 * Both show entry points send the request; the asynchronous reply then goes to handlePushStatus. A
 * push flag of "1" shows the popup at once; otherwise it is limited to once per calendar day per
 * user name. The limit uses a show time stored in UserPrefs, which showPopup records on each
 * display.
 */
package com.weldeno.moduel.popup;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserPrefs;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.floatview.FloatMenuController;
import com.weldeno.moduel.floatview.FloatMenuDialog;
import com.weldeno.moduel.floatview.WebFloatDialog;

import java.util.Calendar;
import java.util.Map;

/**
 * 弹窗管理
 */
public class PopupManager {

	/**
	 * Defaults to true and is read only by showIfEnabled; show ignores it.
	 */
	private static boolean enabled = true;

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static boolean getEnabled() {
		return enabled;
	}

	/**
	 * 接口优先展现
	 */
	public static void show(Activity act) {
		requestPushStatus(act);
	}

	/**
	 * 开关控制展现
	 */
	public static void showIfEnabled(Activity act) {
		if (getEnabled()) {
			requestPushStatus(act);
		}
	}

	// 检查状态并弹出，记录弹出时间
	private static void showPopup(Activity act) {
		// Each guard returns silently, so a failed check just means no popup this time.
		if (!FloatMenuController.hasMenuType(1)) {
			return;
		}
		if (WebFloatDialog.hasInstance()) {
			return;
		}
		if (SdkSession.isCleared()) {
			return;
		}
		String userId = SdkSession.getInstance().getUserId();
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		if (FloatMenuDialog.isMenuShowing()) {
			return;
		}
		String userName = SdkSession.getInstance().getUserName();
		// The show time is written before the dialog opens, so later non-push checks on the same
		// day suppress it.
		UserPrefs.setActShowTime(act, userName);
		EventTracker.floatAct();
		FloatMenuDialog ad = new FloatMenuDialog(act);
		ad.setMenuType(1);
		ad.show();
	}

	/**
	 * Compares year, month and day in the device's default time zone, not elapsed hours: 23:59 and
	 * 00:01 of the next day are different days.
	 */
	public static boolean isSameDay(long nowTime, long beforeTime) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(nowTime);
		Calendar before = Calendar.getInstance();
		before.setTimeInMillis(beforeTime);
		return now.get(Calendar.YEAR) == before.get(Calendar.YEAR)
				&& now.get(Calendar.MONTH) == before.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) == before.get(Calendar.DAY_OF_MONTH);
	}

	private static boolean shouldShowPopup(Activity act) {
		String userName = SdkSession.getInstance().getUserName();
		long lastShowTime = UserPrefs.getActShowTime(act, userName);
		long now = System.currentTimeMillis();
		// False only when the last show is earlier than now and on the same calendar day. A stored
		// time in the future, or on an earlier day, allows showing.
		return !(now > lastShowTime && isSameDay(lastShowTime, now));
	}

	static void handlePushStatus(Activity activity, String isPush) {
		// "1" bypasses the daily limit; null or any other value goes through the date check.
		if ("1".equals(isPush)) {
			showPopup(activity);
		} else {
			boolean shouldShow = shouldShowPopup(activity);
			if (shouldShow) {
				showPopup(activity);
			}
		}
	}

	private static void requestPushStatus(Activity activity) {
		RequestConfig config = new RequestConfig();
		config.setPassportPath("pop/isPush");
		config.addUserParams();
		config.addSessionParams();
		config.addUserInfoParams();
		RequestHelper.sendMapAsync(config, new ResultListener<Map<String, String>>() {
			@Override
			public void onResult(Map<String, String> map) {
				if (map == null) {
					return;
				}
				String isPushStr = map.get("is_push");
				handlePushStatus(activity, isPushStr);
			}

			// Request errors are ignored, so no popup appears on failure.
			@Override
			public void onError(int code, String msg) {

			}
		});
	}
}
