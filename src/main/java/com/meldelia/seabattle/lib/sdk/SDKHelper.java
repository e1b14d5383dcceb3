/*
 * Bridges the game and the WeldeNo SDK through static methods: game calls become SDK calls, and
 * SDK callbacks become Bundles passed to the game's callback interfaces or sent to Unity through
 * GameUtil.sendMessageToUnity3D. Three static fields are shared by every call: isInit and isLogin
 * decide what resume, destroy and the channel center do, and logoutAction keeps the switch-account
 * action so later events can register it again. onDestroy clears both flags.
 */
package com.meldelia.seabattle.lib.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.ExitCallBack;
import com.weldeno.api.InitCallBack;
import com.weldeno.api.LoginCallBack;
import com.weldeno.api.PayCallBack;
import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.api.UpdateRoleCallBack;
import com.weldeno.api.WeldeNo;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.floatview.FloatMenuDialog;
import com.weldeno.moduel.floatview.FloatWindowManager;
import com.weldeno.moduel.session.SessionUtils;

/**
 * 游戏与SDK（WeldeNo）之间的桥：游戏的调用转给SDK，SDK的结果转回游戏。
 * Unity传来的Bundle（GameUtil.parseJsonString2Bundle）的键：
 * pay: productName, price, productNum, orderId, notifyUrl
 * submitRoleData: type（enterGame 进入游戏 / levelUp 升级）, serverName, serverId, roleName, roleId, roleLevel
 * callSdkEvent: event（showActDialog / showAppRcmdDialog / configAppRcmdEnable / configAppRcmdDelayTime /
 * setSwitchEnable）, enable（1/0）, delayTime（毫秒）
 */
public class SDKHelper {
	/**
	 * Set by init and cleared by onDestroy; only when set does onDestroy release the SDK modules.
	 */
	private static boolean isInit = false;
	/**
	 * True after a successful login; logout, switching, confirmed exit and destroy set it back to
	 * false. It decides whether the float window and channel center appear.
	 */
	private static boolean isLogin = false;
	/**
	 * Null until setLogoutCallback runs; callSdkEvent's setSwitchEnable passes it as it is.
	 */
	private static Runnable logoutAction = null;

	public static void init(Activity activity, final SDKInitCallback callback) {
		int orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? WeldeNo.LANDSCAPE : WeldeNo.PORTRAIT;
		// Set before the SDK call, so onDestroy releases modules even if init never reports back.
		isInit = true;
		WeldeNo.init(activity, orientation, new InitCallBack() {

			public void initFinished(boolean isLocalFresh) {
				// The flag is inverted: isLocalFresh true gives onInitSuccess(false).
				callback.onInitSuccess(!isLocalFresh);
			}

			public void exit() {
				callback.onInitFailed("SDK初始化被中断");
			}

			public void updateDialogClosed() {
				// Closing the update dialog counts as success, passed as true.
				callback.onInitSuccess(true);
			}
		});
	}

	/** 登录；结果Bundle：result（true/false/cancel），成功时有account、userId、token，失败时有msg，都带customParam */
	public static void login(Activity activity, final String customParam, final SDKLoginCallback callback) {
		WeldeNo.login(activity, new LoginCallBack() {

			public void success(String account, String userId, String token) {
				isLogin = true;
				Bundle bundle = loginResult("true", customParam);
				bundle.putString("account", account);
				bundle.putString("userId", userId);
				bundle.putString("token", token);
				callback.onLoginResult(bundle);
			}

			public void failed(String error) {
				Bundle bundle = loginResult("false", customParam);
				bundle.putString("msg", error);
				callback.onLoginResult(bundle);
			}

			public void exit() {
				callback.onLoginResult(loginResult("cancel", customParam));
			}
		}, true);
		// Runs right after the request, before any login callback.
		callback.onShowView("login");
	}

	private static Bundle loginResult(String result, String customParam) {
		// Every login answer carries result and customParam.
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		bundle.putString("customParam", customParam);
		return bundle;
	}

	/** 悬浮窗菜单里的切换帐号按钮 */
	public static void setLogoutCallback(final SDKAccountCallback callback) {
		logoutAction = new Runnable() {
			// Clears the login, hides the float window, then tells the game.
			public void run() {
				isLogin = false;
				FloatWindowManager.hideFloat();
				callback.onLogoutSuccess();
			}
		};
		// Registering the action also turns the switch button on.
		WeldeNo.setSwitchEnable(true, logoutAction);
	}

	public static void switchAccount(Activity activity, final SDKAccountCallback callback) {
		// Cleared before the SDK finishes switching, so the channel center is closed at once.
		isLogin = false;
		WeldeNo.switchAccount(activity, new SwitchAccountCallBack() {
			public void finish() {
				callback.onLogoutSuccess();
			}
		});
	}

	/** 支付，结果发给Unity的HandleSdkPay：result（true/false），成功时有orderId，失败时有msg */
	public static void pay(Activity activity, Bundle bundle) {
		// price and productNum are parsed first; a missing or non-numeric value throws before the
		// SDK is called.
		WeldeNo.onlinePay(activity, bundle.getString("productName"), Float.parseFloat(bundle.getString("price")),
				Integer.parseInt(bundle.getString("productNum")), bundle.getString("orderId"), bundle.getString("notifyUrl"),
				new PayCallBack() {

					public void success(String orderId) {
						Bundle result = new Bundle();
						result.putString("result", "true");
						result.putString("orderId", orderId);
						GameUtil.sendMessageToUnity3D("HandleSdkPay", result);
					}

					public void failed(String error) {
						Bundle result = new Bundle();
						result.putString("result", "false");
						result.putString("msg", error);
						GameUtil.sendMessageToUnity3D("HandleSdkPay", result);
					}
				});
	}

	/** 上传角色：进入游戏或升级；进入游戏出错后玩家选择退出时通知Unity HandleExitApp */
	public static void submitRoleData(Activity activity, Bundle bundle) {
		String roleId = bundle.getString("roleId");
		// A missing or non-numeric roleLevel throws here, before either SDK call.
		int roleLevel = Integer.parseInt(bundle.getString("roleLevel"));
		// Any type but exactly levelUp, including none, takes the enterGame path.
		if ("levelUp".equals(bundle.getString("type"))) {
			WeldeNo.updateLevel(roleId, roleLevel, new UpdateRoleCallBack() {
				public void failed(String error) {
					GameLog.logError("updateLevel failed: " + error);
				}

				public void success() {
					GameLog.logInfo("updateLevel success");
				}
			});
		} else {
			WeldeNo.enterGame(activity, bundle.getString("serverName"), bundle.getString("serverId"),
					bundle.getString("roleName"), roleId, roleLevel, new EnterGameCallBack() {
						public void success() {
							GameLog.logInfo("enterGame success");
						}

						public void exit() {
							// The player chose to leave after enterGame failed; Unity gets
							// HandleExitApp with no data.
							GameUtil.sendMessageToUnity3D("HandleExitApp", null);
						}
					});
		}
	}

	public static void showExitDialog(Activity activity, final SDKExitCallback callback) {
		WeldeNo.handleBackAction(activity, new ExitCallBack() {
			public void exit() {
				isLogin = false;
				callback.onExitApplication();
			}
		});
	}

	public static void callSdkEvent(Activity activity, Bundle bundle) {
		String event = bundle.getString("event");
		// Only the exact string 1 enables; anything else, or no value, disables.
		boolean enable = "1".equals(bundle.getString("enable"));
		if ("showActDialog".equals(event)) {
			WeldeNo.showActDialog(activity);
		} else if ("showAppRcmdDialog".equals(event)) {
			WeldeNo.showAppRcmdDialog(activity);
		} else if ("configAppRcmdEnable".equals(event)) {
			WeldeNo.configAppRcmdEnable(enable);
		} else if ("configAppRcmdDelayTime".equals(event)) {
			// delayTime must be a number of milliseconds, or parsing throws.
			WeldeNo.configAppRcmdDelayTime(Long.parseLong(bundle.getString("delayTime")));
		} else if ("setSwitchEnable".equals(event)) {
			// Reuses the stored action, so switching it back on keeps the same logout handling.
			WeldeNo.setSwitchEnable(enable, logoutAction);
		} else {
			GameLog.logError("callSdkEvent: unknown event " + event);
		}
	}

	/** 渠道中心即SDK的悬浮窗菜单，登录后才有 */
	public static boolean hasChannelCenter() {
		return isLogin;
	}

	public static void openChannelCenter(Activity activity) {
		// Opens only after login and never a second menu over one already showing.
		if (isLogin && !FloatMenuDialog.isMenuShowing()) {
			EventTracker.floatAct();
			new FloatMenuDialog(activity).show();
		}
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Every result is passed on; the SDK decides which ones are its own.
		WeldeNo.handleCHPayStatus(activity, data, requestCode, resultCode);
	}

	public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
		WeldeNo.orientationChanged(activity);
	}

	public static void onResume(Activity activity) {
		// The float window comes back on resume only after login; onPause hides it either way.
		if (isLogin) {
			FloatWindowManager.showFloat(activity);
		}
	}

	public static void onPause(Activity activity) {
		FloatWindowManager.hideFloat();
	}

	public static void onDestroy(Activity activity) {
		// Modules are released only after an init, so destroy without init skips the SDK.
		if (isInit) {
			EventTracker.exit();
			SessionUtils.releaseModules();
		}
		isInit = false;
		isLogin = false;
	}

	// 以下生命周期在SDK中没有对应的处理
	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onNewIntent(Activity activity, Intent intent) {
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
	}
}
