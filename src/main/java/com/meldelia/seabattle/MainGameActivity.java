/*
 * Bridges a Unity game to Android: Unity calls the public methods, and results flow back through
 * GameUtil.sendMessageToUnity3D under named handlers such as HandleSdkLogin or HandleUnzipResult.
 * onCreate stores the static mainActivity, resolves hosts through HttpDns and, only when a network
 * is present, reports device data, starts the channel SDK and registers a logout callback. Login
 * is gated on the SDK init state: a request made before init finishes is remembered and replayed.
 * After a successful login, idle time dims the screen and later prompts the game guide; touches
 * and onResume restart those timers and onPause cancels them. Most SDK, audio and photo calls are
 * posted to the UI thread.
 */
package com.meldelia.seabattle;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.meldelia.seabattle.lib.audio.AudioManager;
import com.meldelia.seabattle.lib.dowload.DownLoadThread;
import com.meldelia.seabattle.lib.photo.PhotoManager;
import com.meldelia.seabattle.lib.sdk.SDKAccountCallback;
import com.meldelia.seabattle.lib.sdk.SDKExitCallback;
import com.meldelia.seabattle.lib.sdk.SDKHelper;
import com.meldelia.seabattle.lib.sdk.SDKInitCallback;
import com.meldelia.seabattle.lib.sdk.SDKLoginCallback;
import com.meldelia.seabattle.lib.utils.BatteryReceiver;
import com.meldelia.seabattle.lib.utils.CustomProgressDialog;
import com.meldelia.seabattle.lib.utils.DeviceUtil;
import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameTips;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.meldelia.seabattle.lib.utils.HttpUtils;
import com.meldelia.seabattle.lib.webview.WebViewPlugin;
import com.meldelia.seabattle.lib.xgpush.XGPushHelper;
import com.unity3d.player.UnityPlayerActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MainGameActivity extends UnityPlayerActivity {
	/**
	 * Shared resolver set by initialize(); getTargetUrlAsync depends on initialize() having run
	 * first.
	 */
	static HttpDnsService httpDnsService;
	/**
	 * Set at the very start of onCreate, because dialogs, SDK calls and worker threads throughout
	 * this class use it as their Context.
	 */
	public static MainGameActivity mainActivity = null;
	public static Dialog mAutoLoginWaitingDlg = null;
	
	/**
	 * Init state: 0 while pending, 1 after the first success, -1 after a failure; login() branches
	 * on it.
	 */
	private int isSDKInitSuc = 0;
	/**
	 * Set by every login() call, so that a first successful init can replay a login that arrived
	 * too early.
	 */
	private boolean isCallLogin = false;
	/**
	 * Becomes true only when the SDK reports result "true"; the dimming timers stay off until
	 * then.
	 */
	private boolean isLoginSuc = false;
	/**
	 * Guards against opening the SDK login view twice; allowCallLogin clears it one second later.
	 */
	private boolean isShowSdkLoginView = false;
	/**
	 * Kept so that the replayed login after init uses the latest parameter passed to login().
	 */
	private String loginCustomParam = "";
	
	/**
	 * Non-null only while registered; unregisterBatteryReceiver checks it before unregistering.
	 */
	private BatteryReceiver myBatteryReceiver = null;
	private static final String accountID = "YOUR_HTTPDNS_ACCOUNT_ID";
	
	// app记录日志
	private static String appSessionPrefix = null;
	/**
	 * Current session id, formatted "prefix_n"; sessionIdNum supplies n and increments on each new
	 * session.
	 */
	private static String appSessionId = null;
	private static int sessionIdNum = 0;

	// 控制休眠
	private Handler lightHandler;
	/**
	 * Window brightness read once in onCreate and restored by startSleepTask; currentLight holds
	 * the value last passed to SetLightness, where 1 marks the dimmed state.
	 */
	float maxLight;
	float currentLight;
	/**
	 * Idle delays in milliseconds: 60000 until dimming and 120000 until the game guide message is
	 * sent.
	 */
	private long delayTime = 60 * 1000;
	private long gameGuidedelayTime = 2 * 60 * 1000; // 游戏引导延时要大点
														// 1分钟有休眠了
	Runnable sleepWindowTask = new Runnable() {
		@Override
		public void run() {
			// Drops brightness to 1/255 of full; dispatchTouchEvent treats currentLight == 1 as
			// the dimmed state.
			MainGameActivity.this.SetLightness(1);
		}
	};
	/**
	 * Posted by startSleepTask, so it fires only after two minutes without a touch or resume.
	 */
	Runnable showGameGuideTask = new Runnable() {
		@Override
		public void run() {
			// 通知unity显示游戏引导
			GameUtil.sendMessageToUnity3D("HandleSendGameGuide", null); // unity
		}
	};
	
	/**
	 * Returns the window's brightness override as a float taken from the window layout params.
	 */
	private float GetLightness() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		return lp.screenBrightness;
	}

	/**
	 * Scales a 0 to 255 value to the 0 to 1 window range; for example, 1 becomes about 0.0039. The
	 * raw value is kept in currentLight.
	 */
	private void SetLightness(int value) {
		currentLight = value;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = (float) value / 255;
		this.getWindow().setAttributes(lp);
	}
	
	/**
	 * Posted one second after a login view opens, so that repeated login() calls within that
	 * second are ignored.
	 */
	Runnable allowCallLogin = new Runnable() { // 1秒后允许再次调起登录界面
		@Override
		public void run() {
			MainGameActivity.this.isShowSdkLoginView = false;
		}
	};
	
	/**
	 * Needs mainActivity to be set, which is why onCreate assigns it first.
	 */
	public static void initialize() {
		httpDnsService = HttpDns.getService(mainActivity, accountID);
	}

	/**启动激活协议*/
	private void sendAppActiveRequest() {
		// Starts a new session number; later reports reuse this id until getSessionId(true) is
		// called again.
		appSessionId = getSessionId(true); // 活动一开始就生成id， 记住后面都是用旧id
		final Map<String, String> mapData = new HashMap<String, String>();
		try {
			// A stored activeApp of 0 means no launch report has yet been acknowledged, so isFirst
			// goes out as "1" until a code 200 response stores 1.
			boolean isFirst = (GameUtil.getIntegerValueFromSharedPrefs(this, "activeApp") == 0);
			mapData.put("isFirst", isFirst ? "1" : "0");
			mapData.put("channelSimpleName", getChannelId());
			String currentGameVersion = GameUtil.getCurrentGameVersion(this);
			// With no game version, the app version name is converted; otherwise the text after
			// the first '|' is used, so "a|1.2.3" gives the number for "1.2.3". A value without
			// '|' throws here, the outer catch logs it, and nothing is sent.
			if (currentGameVersion.equals("")) // 为空时用应用版本号
				mapData.put("versionCode", String.valueOf(GameUtil.getVersionNumber(getAppVersionName())));
			else
				// 取'|'后面的版本号
				mapData.put("versionCode", String.valueOf(GameUtil.getVersionNumber(currentGameVersion.split("\\|")[1])));
			
			mapData.put("model", getDeviceModel());
			mapData.put("manufacturer", getDeviceManufacturer());
			mapData.put("platform", "Android");
			mapData.put("OSVersion", getDeviceSystemVersion());
			mapData.put("provider", getProvidersName());
			mapData.put("networkType", getDeviceNetworkType());
			mapData.put("mac", getDeviceMacAddress());
			mapData.put("ip", ""); // 可无
			mapData.put("imei",  getIMEI());
			mapData.put("serialNumber", getSimSerialNumber());
			mapData.put("androidID", getAndroidID());
			mapData.put("resolution", getScreenSize());
			mapData.put("totalMemory",
					getDeviceTotalMemorySize());
			mapData.put("availableMemory",
					getDeviceAvailableMemorySize()); 
			mapData.put("totalInternalBlockSize",
					getTotalInternalBlockSize());
			mapData.put("availableInternalBlockSize",
					getAvailableInternalBlockSize());
			mapData.put("sdcard", isExistSDCard()); 
			mapData.put("totalSDCardBlockSize",
					getTotalSDCardBlockSize());
			mapData.put("availableSDCardBlockSize",
					getAvailableSDCardBlockSize());
			mapData.put("IDFA", "");
			mapData.put("deviceId", getUUID());
			mapData.put("eventType", "Setup");
			mapData.put("eventTime", DeviceUtil.getNowDate());
			mapData.put("sessionId", appSessionId);
			// The map is built on the calling thread, but the network post runs on a separate
			// thread so that onCreate does not block.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpUtils httpUtils = new HttpUtils();
					StringBuffer sbParam = httpUtils.getPostParams(mapData);
					// A missing or empty manifest URL skips the post entirely, and the backup path
					// is not tried either.
					String urlString = GameUtil.getManifestMeta(mainActivity, "DAHANGHAI_DEVICE_URL");
					try {
						// The current milliseconds are appended as an sbtimestamp query parameter,
						// so each request URL differs.
						if (urlString != null && urlString.length() > 0) {
							String currentTime = String.valueOf(System.currentTimeMillis());
							urlString = String.format("%s?sbtimestamp=%s", urlString, currentTime);
							String rsp = httpUtils.doPost(urlString, sbParam);
							GameLog.logInfo("启动成功：" + rsp);
							
							JSONObject obj = new JSONObject(rsp);
							int code = obj.getInt("code");
							// Only code 200 marks the first activation as done; any other code is
							// written to the error log with the request body.
							if (code == 200) {
								if (isFirst)
								    GameUtil.setIntegerValueToSharedPrefs(mainActivity, "activeApp", 1);
							} else {
								GameUtil.writeErrorLog(mainActivity, sbParam.toString(), rsp);
							}
						}
					} catch (Exception e) {
						// Any failure on the primary URL, including an unparsable response, leads
						// to one retry against the backup address.
						GameLog.logError("启动激活失败，切换到ip再次尝试：" + e.toString());
						e.printStackTrace();
						
						try {
							// 走域名出错，走IP
							urlString = GameUtil.getStringValueFromSharedPrefs(mainActivity, "backupip");
							if (urlString.length() <= 0){
								urlString = "http://203.0.113.10/log_event/device/add";
							}
							
							if (urlString.equals("http://203.0.113.10/log_event/device/add")){
								urlString = "http://203.0.113.10/log_event/device/add";
							}
							
							String currentTime = String.valueOf(System.currentTimeMillis());
							urlString = String.format("%s?sbtimestamp=%s", urlString, currentTime);
							String rsp = httpUtils.doPost(urlString, sbParam);
							GameLog.logInfo("切换到ip启动成功：" + rsp);
							
							JSONObject obj = new JSONObject(rsp);
							int code = obj.getInt("code");
							if (code == 200) {
								if (isFirst)
								    GameUtil.setIntegerValueToSharedPrefs(mainActivity, "activeApp", 1);
							} else {
								GameUtil.writeErrorLog(mainActivity, sbParam.toString(), rsp);
							}
						} catch (Exception ex) {
							// When the retry also fails, only the error log records it; no further
							// attempt is made.
							GameUtil.writeErrorLog(mainActivity, sbParam.toString(), ex.toString());
							ex.printStackTrace();
						}
					}
				}
			}).start();
		} catch (Exception e) {
			GameLog.logError("启动激活失败：" + e.toString());
			GameUtil.writeErrorLog(mainActivity, "", e.toString());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Does nothing before login succeeds, so the login screens are never dimmed.
	 */
	private void startSleepTask() {
		if(isLoginSuc) { // 只有在登陆成功后才进入这个计算机制（登陆过程就不用休眠了）
			// Restores full brightness first, so a touch on a dimmed screen lights it up again.
			SetLightness((int) maxLight);
		    	// Removing pending tasks before posting keeps exactly one dim task and one guide
		    	// task queued per idle period.
		    	stopSleepTask();
		    	lightHandler.postDelayed(sleepWindowTask, delayTime);
		    	lightHandler.postDelayed(showGameGuideTask, gameGuidedelayTime);
		}
	}
	
	/**
	 * Cancels both idle tasks; onPause calls it, so nothing fires while the activity is in the
	 * background.
	 */
	private void stopSleepTask(){
		lightHandler.removeCallbacks(sleepWindowTask);
		lightHandler.removeCallbacks(showGameGuideTask);
	}
	
	/**
	 * The JSON content is turned into a Bundle on the UI thread before being handed to the SDK.
	 */
	public void callSdkEvent(final String content) {
		runOnUiThread(new Runnable() {
			public void run() {
				Bundle bundle = GameUtil.parseJsonString2Bundle(content);
				SDKHelper.callSdkEvent(mainActivity, bundle);
			}
		});
	}

	public void closeWebView() {
		WebViewPlugin.closeWebView();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is intercepted; key-up and other keys go straight to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				// Asks Unity to show its own exit panel; showExitDialog runs only if this send
				// throws.
				GameUtil.sendMessageToUnity3D("HandleCallExitPanel", null); // unity3d，显示游戏内部的退出界面
			} catch (Exception e) {
				showExitDialog(); // 如果退出或unity没有退出界面则弹出提示是否退出的对话框
			}
			// The Back event still reaches super after the exit handling.
			return super.dispatchKeyEvent(event);
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		/* 直接进去休眠界面 */
		if(currentLight == 1){
			// While dimmed, a touch only restores brightness and restarts the timers, and
			// returning false keeps that touch from reaching the game.
			startSleepTask(); 
			return false;
		}
		
		/* 休眠时间往后推 */
		startSleepTask();
		// Every other touch pushes both idle deadlines forward before normal dispatch.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * System.exit after finish ends the process rather than only closing the activity.
	 */
	public void exitApp() {
		finish();
		System.exit(0);
	}

	public void extractFile(final String zipFile, final String location) {
		/* 读取sd卡剩余空间是否充足 */
		final long minFreeSpace = 100 * 1024 * 1000; // 100M
		// The threshold is 100 * 1024 * 1000 = 102,400,000 bytes; free space at or below it shows
		// a tip whose OK button exits the app, and no unzip starts.
		long freeSpace = DeviceUtil.sdCardFree();
		if (minFreeSpace >= freeSpace){
			System.out.println("===== 剩余空间大小不足");
			showAndroidSpaceTips("sd_notEnoughSpace", "");
			return;
		}
		/* 解压文件 */
		new Thread(new Runnable() {
			// Unzipping runs off the UI thread; Unity receives result "0" on success or "unzip
			// failed".
			public void run() {
				boolean tempResult = DeviceUtil.unzip(zipFile, location);
				
				Bundle bundle = new Bundle();
				bundle.putString("result", tempResult ? "0" : "unzip failed");
				GameUtil.sendMessageToUnity3D("HandleUnzipResult", bundle);
			}
		}).start();
	}

	public void finishRecording() {
		runOnUiThread(new Runnable() {
			public void run() {
				AudioManager.getInstance().stopRecordAudio();
			}
		});
	}
	
	public String getAccessId() {
		return XGPushHelper.getAccessId();
	}
	
	public String getAndroidID(){
		return DeviceUtil.getAndroidID(this);
	}
	
	public int getAppVersionCode() {
		return DeviceUtil.getAppVersionCode(this);
	}

	public String getAppVersionName() {
		return DeviceUtil.getAppVersionName(this);
	}

	public void getAudioDuration(final String audioFile) {
		runOnUiThread(new Runnable() {
			public void run() {
				int time = AudioManager.getInstance().getAudioDuration(audioFile);
				Bundle bundle = new Bundle();
				bundle.putString("duration", String.valueOf(time));
				GameUtil.sendMessageToUnity3D("HandleGetAudioDuration", bundle);
			}
		});
	}
 
	public String getAudioSavePath() {
		return AudioManager.getInstance().getAudioSavePath();
	}

	public String getAvailableInternalBlockSize() {
		return DeviceUtil.formatFileSize(DeviceUtil.getAvailableInternalBlockSize());
	}
	
	public String getAvailableSDCardBlockSize() {
		return DeviceUtil.formatFileSize(DeviceUtil.sdCardFree());
	}

	public String getChannelId() {
		String channelId = GameUtil.getManifestMeta(this, "POOLSDK_CHANNEL_ID");
		if (channelId == null) {
			channelId = "errorChannelId";
		}
		return channelId;
	}
	
	public String getDeviceAvailableMemorySize() {
		return DeviceUtil.getAvailableMemory(this);
	}

	public String getDeviceMacAddress() {
		return DeviceUtil.getDeviceMacAddress(this);
	}

	public String getDeviceManufacturer() {
		return DeviceUtil.getDeviceManufacturer();
	}
	
	public String getDeviceModel() {
		return DeviceUtil.getDeviceModel();
	}

	public String getDeviceNetworkType() {
		return DeviceUtil.getDeviceNetworkType(this);
	}
	
	public String getDeviceSystemVersion() {
		return DeviceUtil.getDeviceSystemVersion();
	}

	public String getDeviceTotalMemorySize() {
		return DeviceUtil.getTotalMemorySize(this);
	}

	public String getIMEI() {
		return DeviceUtil.getIMEI(this);
	}
	
	public String getLocalFileInfo() {
		return DeviceUtil.getLocalFileInfo(mainActivity);
	}
	
	// 获取本机IP地址
	public String getLocalIpAddress() {
		return DeviceUtil.getLocalIpAddress();
	}
	
	public String getProvidersName() {
		return DeviceUtil.getProvidersName(this);
	}

	public String getPushToken() {
		final String token = XGPushHelper.getPushToken();
		GameLog.logInfo("++++@@@pushToken:" + token);
		return token;
	}

	public String getScreenSize() {
		return DeviceUtil.getScreenSize(this);
	}
	
	/**
	 * With true, builds "prefix_n" from appSessionPrefix and the counter, then increments the
	 * counter; for example, the first call gives "<prefix>_0" and the next gives "<prefix>_1".
	 * With false, returns the current id unchanged.
	 */
	public String getSessionId(boolean isCreateNewSession) {
		if (isCreateNewSession) {
			String sId = String.format(Locale.US, "%s_%d", appSessionPrefix, sessionIdNum++);
			appSessionId = sId;
			GameLog.logInfo("生成新的sessionId = " + sId);
		}
		return appSessionId;
	}
	
	public String getSimSerialNumber() {
		return DeviceUtil.getSimSerialNumber(this);
	}

	/**
	 * Swaps the first match of the URL's host for the text HttpDns returns; a null or empty result
	 * leaves the URL unchanged, and a malformed URL returns an empty string. replaceFirst reads
	 * the host as a regular expression.
	 */
	public String getTargetUrlAsync(String url) {
		URL toUrl;
		String newUrl = url;
		try {
			toUrl = new URL(url);
			String resultTxt = httpDnsService.getIpByHostAsync(toUrl.getHost());
			if (resultTxt != null && resultTxt.length() != 0) {
				newUrl = newUrl.replaceFirst(toUrl.getHost(), resultTxt);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			newUrl = "";
		}
		return newUrl;
	}
	
	public String getTotalInternalBlockSize() {
		return DeviceUtil.formatFileSize(DeviceUtil.getTotalInternalBlockSize());
	}

	public String getTotalSDCardBlockSize() {
		return DeviceUtil.formatFileSize(DeviceUtil.sdCardTotal());
	}
	
	public String getUUID(){
		return DeviceUtil.getUUID(this);
	}
	
	public boolean hasChannelCenter() {
		return SDKHelper.hasChannelCenter();
	}

	public void initSDK() {
		SDKHelper.init(this, new SDKInitCallback() {

			public void onInitFailed(String message) {
				// A failure sets -1, so the next login() call retries initSDK.
				isSDKInitSuc = -1;
				GameTips.show(message);
				Bundle bundle = new Bundle();
				bundle.putString("status", "0");// 0表示初始化失败
				GameUtil.sendMessageToUnity3D("HandleSendRequestAfterSDKInit", bundle);			}

			public void onInitSuccess(boolean isSuccess) {
				// Later success callbacks are ignored once the state is 1; a success after a
				// failure is still handled.
				if (isSDKInitSuc == 1) // 只处理第一次初始化成功
					return;
				Bundle bundle = new Bundle();
				// Unity gets "1" when isSuccess is true and "2" when it is false; both count as
				// init done here.
				bundle.putString("status", (isSuccess ? "1" : "2"));
				GameUtil.sendMessageToUnity3D("HandleSendRequestAfterSDKInit", bundle);
				isSDKInitSuc = 1;
				// Replays a login requested before init finished, using the latest
				// loginCustomParam.
				if (isCallLogin) // 初始化完成前已请求过登录，则补调登录
					login(loginCustomParam);
			}
		});
	}
	
	public void initXgPush() {
		XGPushHelper.initXgPush(this);
	}
	
	public String isExistSDCard() {
		if (DeviceUtil.isSdcardExist()) {
			return "1";
		}
		return "0";
	}

	public boolean isNetworkConnected(boolean isShowDialogTip) {
		boolean isConnected = DeviceUtil.isNetworkConnected(this);
		// The dialog is posted asynchronously, so the method returns false at once, and both
		// dialog buttons end the process.
		if (isConnected == false && isShowDialogTip) {
			runOnUiThread(new Runnable() {
				public void run() {
					final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(GameUtil.getText("ol_tishi"));
					builder.setMessage(GameUtil.getText("sb_nonetwork"));
					builder.setPositiveButton(GameUtil.getText("sb_gotosettings"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DeviceUtil.gotoDeviceNetworkSetting(mainActivity);
							finish();
							System.exit(0);
						}
					});
					
					builder.setNegativeButton(GameUtil.getText("ol_cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							System.exit(0);
						}
					});
					builder.setCancelable(false);
					builder.show();
				}
			});
		}
		return isConnected;
	}

	/**
	 * The parameter is stored before the state check, so a deferred login uses it. With state 0,
	 * nothing happens now and the onInitSuccess replay handles it.
	 */
	public void login(String customParam) {
		loginCustomParam = customParam;
		GameLog.logInfo("+++ MainGameActivity.login; isSDKInitSuc = " + isSDKInitSuc);
		if (isSDKInitSuc == 1) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The guard is checked and set on the UI thread, so rapid calls within a
					// second open only one SDK login view.
					if (!isShowSdkLoginView){// 防止重复调用，避免多次冲击调用造成错误
						isShowSdkLoginView = true;
						lightHandler.postDelayed(allowCallLogin, 1000);
						SDKHelper.login(mainActivity, loginCustomParam, new SDKLoginCallback() {
							
							public void onLoginResult(Bundle bundle) {
								// Assumes the SDK bundle always has a "result" key; only "true"
								// enables the idle timers. Every result is forwarded to Unity.
								if (bundle.getString("result").equals("true")){
									isLoginSuc = true;
								}
								GameUtil.sendMessageToUnity3D("HandleSdkLogin", bundle);
							}
	
							@Override
							public void onShowView(String viewName) {
								Bundle bundle = new Bundle();
								bundle.putString("viewName", viewName);
								GameUtil.sendMessageToUnity3D("HandleSdkLogin", bundle);
							}
						});
					}
				}
			});
		}
		else if (isSDKInitSuc == -1) {// 如果没有初始化成功，再进行初始化一次
			// Retries init; if that succeeds, onInitSuccess replays this login because isCallLogin
			// becomes true below.
			initSDK();
		}
		isCallLogin = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKHelper.onActivityResult(this, requestCode, resultCode, data);
		
		// 游戏内部调用
		PhotoManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKHelper.onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mainActivity = this;
		super.onCreate(savedInstanceState);

		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Bound to the main looper, so the dim, guide and login-guard tasks all run on the UI
		// thread.
		lightHandler = new Handler(Looper.getMainLooper()); //生成休眠机制
		// Read before any dimming happens, so this is the brightness that startSleepTask restores.
		maxLight = GetLightness();
		/*生成日志管理系统id*/
		appSessionPrefix = String.format(Locale.US, "%s_%d", getUUID(), System.currentTimeMillis());
		// The prefix combines the device UUID with launch milliseconds, so session ids differ
		// across launches.
		initialize();
		// When offline, this shows the exit-only dialog, and the SDK, the launch report and the
		// logout callback are never set up.
		if (isNetworkConnected(true)) { // 有网络链接
			GameUtil.readGameVersionInfo(this);
			sendAppActiveRequest();
			initSDK();
			SDKHelper.setLogoutCallback(new SDKAccountCallback() {
				
				public void onLogoutSuccess() {
					GameUtil.sendMessageToUnity3D("HandleSdkLogout", null);
				}
			});
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Unregisters the battery receiver, if any, so it does not outlive the activity.
		unregisterBatteryReceiver();
		SDKHelper.onDestroy(this);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKHelper.onNewIntent(this, intent);
	}
	
	public void onPause() {
		super.onPause();
		SDKHelper.onPause(this);
		// Cancels the idle tasks; onResume restarts them through startSleepTask.
		stopSleepTask();
	}

	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		SDKHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	public void onRestart() {
		super.onRestart();
		SDKHelper.onRestart(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SDKHelper.onRestoreInstanceState(savedInstanceState);
	}
	
	public void onResume() {
		super.onResume();
		SDKHelper.onResume(this);
		// Restores brightness and rearms the timers on each return to the foreground, but only
		// after login has succeeded.
		startSleepTask();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SDKHelper.onSaveInstanceState(outState);
	}

	public void onStart() {
		super.onStart();
		SDKHelper.onStart(this);
	}

	public void onStop() {
		super.onStop();
		SDKHelper.onStop(this);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		SDKHelper.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDKHelper.onWindowFocusChanged(hasFocus);
	}
	
	public void openCamera() {
		runOnUiThread(new Runnable() {
			public void run() {
				PhotoManager.getInstance().openCamera();
			}
		});
	}
	
	public void openChannelCenter() {
		runOnUiThread(new Runnable() {
			public void run() {
				SDKHelper.openChannelCenter(mainActivity);
			}
		});
	}
	
	public void openPhotoAlbum() {
		runOnUiThread(new Runnable() {
			public void run() {
				PhotoManager.getInstance().openPhotoAlbum();
			}
		});
	}
	
	public void openWebView(String url, int posX, int posY, int w, int h) {
		WebViewPlugin.openWebView(url, posX, posY, w, h);
	}

	public void pay(final String payContent) {
		runOnUiThread(new Runnable() {
			public void run() {
				Bundle bundle = GameUtil.parseJsonString2Bundle(payContent);
				SDKHelper.pay(mainActivity, bundle);
			}
		});
	}
	
	public void playAudio(final String audioFile) {
		runOnUiThread(new Runnable() {
			public void run() {
				AudioManager.getInstance().playAudio(audioFile);
			}
		});
	}
	
	public void registerBatteryReceiver() {
		// Unregistering first means repeated calls never leave two receivers registered.
		unregisterBatteryReceiver();
		myBatteryReceiver = new BatteryReceiver();
		registerReceiver(myBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	public void setLocalFileInfo(String sKey, String sValue) {
		DeviceUtil.setLocalFileInfo(mainActivity, sKey, sValue);
	}
	
	public void showAndroidSpaceTips(final String text_id, final String args){
		/* 在UI线程弹出提示 */
		runOnUiThread(new Runnable() {  
		    @Override  
		    public void run() {
		    	final AlertDialog.Builder  builder = new AlertDialog.Builder(mainActivity);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(GameUtil.getText("ol_tishi"));
				// The localized text is used as a format string, with args filling its
				// placeholder.
				builder.setMessage(String.format(GameUtil.getText(text_id), args));
				builder.setPositiveButton(GameUtil.getText("ol_ok"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The only button ends the process, and the dialog cannot be cancelled, so
						// the tip is always final.
						finish();
						System.exit(0);
					}
				});
				builder.setCancelable(false);
				builder.show();
		    }  
		});
	}
	
	public void showAndroidTips(final String title, final String content) {
		runOnUiThread(new Runnable() {
			public void run() {
				final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				// An empty title falls back to the localized default; Unity receives "1" for OK
				// and "0" for Cancel through HandleClickDeviceTips.
				builder.setTitle(title.length() > 0 ? title : GameUtil.getText("ol_tishi"));
				builder.setMessage(content);
				builder.setPositiveButton(GameUtil.getText("ol_ok"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Bundle bundle = new Bundle();
						bundle.putString("result", "1"); //表示点击ok
						GameUtil.sendMessageToUnity3D("HandleClickDeviceTips", bundle);
					}
				});
				
				builder.setNegativeButton(GameUtil.getText("ol_cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Bundle bundle = new Bundle();
						bundle.putString("result", "0");//表示点击取消
						GameUtil.sendMessageToUnity3D("HandleClickDeviceTips", bundle);
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
		});
	}
	
	public void showExitDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				
				// The SDK chooses between its own exit flow, which reports HandleExitApp, and the
				// game's confirmation dialog built below.
				SDKHelper.showExitDialog(mainActivity, new SDKExitCallback() {

					public void onExitApplication() {
						GameUtil.sendMessageToUnity3D("HandleExitApp", null);
					}

					public void onShowGameExitTips() {
						final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
						builder.setIcon(android.R.drawable.ic_dialog_alert);
						builder.setTitle(GameUtil.getText("ol_tishi"));
						builder.setMessage(GameUtil.getText("ol_exitgame"));
						builder.setPositiveButton(GameUtil.getText("ol_ok"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								GameUtil.sendMessageToUnity3D("HandleExitApp", null);
							}
						});
						
						builder.setNegativeButton(GameUtil.getText("ol_cancel"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						builder.show();
					}
				});

			}
		});
	}

	public void startRecording() {
		runOnUiThread(new Runnable() {
			public void run() {
				AudioManager.getInstance().startRecordAudio();
			}
		});
	}

	public void startWaiting() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Already on the UI thread, runOnUiThread inside stopWaiting runs at once, so any
				// old dialog is dismissed before the new one replaces the static reference.
				stopWaiting();
				mAutoLoginWaitingDlg = CustomProgressDialog.createLoadingDialog(mainActivity, "使劲加载中...");
				mAutoLoginWaitingDlg.show();
			}
		});
	}
	
	public void stopAudio() {
		runOnUiThread(new Runnable() {
			public void run() {
				AudioManager.getInstance().stopPlayAudio();
			}
		});
	}

	public void stopWaiting() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Checks for null because stopWaiting may be called before any dialog has been
				// created.
				if (null != mAutoLoginWaitingDlg && mAutoLoginWaitingDlg.isShowing()) {
					mAutoLoginWaitingDlg.dismiss();
				}
			}
		});
	}
	
	public void submitRoleData(final String roleContent) {
		runOnUiThread(new Runnable() {
			public void run() {
				Bundle bundle = GameUtil.parseJsonString2Bundle(roleContent);
				SDKHelper.submitRoleData(mainActivity, bundle);
			}
		});
	}

	public void switchAccount() {
		runOnUiThread(new Runnable() {
			public void run() {
				SDKHelper.switchAccount(mainActivity, new SDKAccountCallback() {
					
					public void onLogoutSuccess() {
						GameUtil.sendMessageToUnity3D("HandleSdkSwitchAccount", null);
					}
				});
				
			}
		});
	}
	
	public void translateAudio(final String audioFile) {
		runOnUiThread(new Runnable() {
			public void run() {
				AudioManager.getInstance().translateAudio(audioFile);
			}
		});
	}
	
	public void unregisterBatteryReceiver() {
		if (myBatteryReceiver != null) {
			unregisterReceiver(myBatteryReceiver);
			myBatteryReceiver = null;
		}
	}
	
	public void updateApk(final String downloadApkPath, final boolean isGooglePlay) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Tries the store app through the market scheme first, and falls back to the web
				// store page if no activity handles it.
				if (isGooglePlay) {
					String packageName = getPackageName();
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + packageName));
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
						startActivity(i);
					}
				} else {
					// 开始下载
					DownLoadThread thread = new DownLoadThread(mainActivity, downloadApkPath, "seabattle.apk");
					// For a direct download, the file is fetched by DownLoadThread under the name
					// "seabattle.apk".
					thread.start();
				}
			}
		});
	}

	
}
