/*
 * Robolectric tests that drive MainGameActivity through the public methods Unity calls and check
 * the replies sent back as UnityPlayer messages, the dialogs shown and the platform shadows
 * touched. Each test starts with an empty message list and a device set up by UnityStart; most
 * call start, which builds the activity and waits for the init's status 1 reply, and some then
 * call login. message removes the reply it matches, so a reply is never counted twice, and
 * tearDown destroys the activity and sets the update version back to 0.
 */
package com.meldelia.seabattle;

import static com.weldeno.api.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldelia.seabattle.lib.audio.AudioManager;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.unity3d.player.UnityPlayer;
import com.weldeno.account.SdkSession;
import com.weldeno.moduel.floatview.FloatMenuDialog;
import com.weldeno.moduel.pay.PayResultDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the game does through MainGameActivity as Unity calls it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by tests that build the activity; tearDown destroys it only when non-null, and the
	 * lifecycle test nulls it after destroying it itself.
	 */
	private ActivityController<MainGameActivity> controller;
	private MainGameActivity activity;

	@Before
	public void setUp() throws Exception {
		// The list is static and shared by every test, so leftovers from the previous test would
		// otherwise satisfy this test's waits.
		UnityPlayer.messages.clear();
		UnityStart.setUpDevice(app);
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// Resets the update version so a forced update set by one test does not hold up the next
		// test's init.
		control("update?version=0");
	}

	/** Builds the activity as Unity's launch does and waits for the SDK's init. */
	private void start() {
		// setup takes the activity through create, start and resume; the init reply checked next
		// must be status 1.
		controller = Robolectric.buildActivity(MainGameActivity.class).setup();
		activity = controller.get();
		assertEquals("{\"status\":\"1\"}", message("HandleSendRequestAfterSDKInit"));
	}

	/** Waits for the next UnitySendMessage to the method and returns its message (taken off the list). */
	private static String message(final String method) {
		// A one-element array lets the lambda hand the found message out.
		final String[] found = new String[1];
		waitFor(() -> {
			synchronized (UnityPlayer.messages) {
				for (String[] m : UnityPlayer.messages) {
					// Each entry holds the method name at index 1 and the message at index 2.
					if (m[1].equals(method)) {
						// Removing inside the for-each is only sound because the loop returns
						// right after.
						UnityPlayer.messages.remove(m);
						found[0] = m[2];
						return true;
					}
				}
			}
			return false;
		});
		return found[0];
	}

	private static String json(String message, String key) throws Exception {
		// getString throws when the key is missing, which fails the calling test.
		return new JSONObject(message).getString(key);
	}

	/** Logs in through the SDK's register dialog and returns the HandleSdkLogin message. */
	private String login() throws Exception {
		// p1 is the custom parameter that comes back in the login reply.
		activity.login("p1");
		return finishLogin();
	}

	/** Registers in the SDK's login dialog once it shows, and returns the HandleSdkLogin result. */
	private String finishLogin() throws Exception {
		// The first HandleSdkLogin reply only reports that the login view opened; the account
		// arrives in the second one.
		assertEquals("{\"viewName\":\"login\"}", message("HandleSdkLogin"));
		// Entering the game from the login dialog registers an account and then opens the
		// save-account dialog; dismissing that dialog lets the login finish.
		click("ch_dialog_login_entergame");
		waitFor(() -> latestDialogView("ch_dialog_save_edit_account") != null);
		ShadowDialog.getLatestDialog().dismiss();
		return message("HandleSdkLogin");
	}

	private static AlertDialog latestAlert() {
		// Idles 100 ms first so a dialog posted to the main looper is showing before it is read.
		idleFor(100);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * activeApp turns 1 in shared prefs once the activation has gone out, and the window keeps the
	 * screen on.
	 */
	@Test
	public void startSendsActivationAndInitsSdk() throws Exception {
		start();
		waitFor(() -> GameUtil.getIntegerValueFromSharedPrefs(app, "activeApp") == 1);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The session id is the device UUID followed by two underscore-separated numbers.
		assertTrue(activity.getSessionId(false).matches(activity.getUUID() + "_\\d+_\\d+"));
	}

	@Test
	public void activationFallsBackToBackupIp() {
		// Points the device-add address at one that cannot be reached, so activeApp can only
		// become 1 through the backup path.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("DAHANGHAI_DEVICE_URL", "http://127.0.0.1:9/log_event/device/add");
		start();
		waitFor(() -> GameUtil.getIntegerValueFromSharedPrefs(app, "activeApp") == 1);
	}

	@Test
	public void offlineShowsNoNetworkDialogAndSkipsInit() {
		// With no active network the activity shows the no-network alert and never starts the
		// init.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		controller = Robolectric.buildActivity(MainGameActivity.class).setup();
		AlertDialog dialog = latestAlert();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("网络连接不可用，请检查网络设置", shadowOf(dialog).getMessage());
		assertEquals("去设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// After idling 2.5 s the list is still empty, so no init reply was sent.
		idleFor(2500);
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void loginAskedBeforeInitRunsAfterItAndAnswersTheAccount() throws Exception {
		controller = Robolectric.buildActivity(MainGameActivity.class).setup();
		activity = controller.get();
		activity.login("p1"); // init still running: the login waits for it
		assertEquals("{\"status\":\"1\"}", message("HandleSendRequestAfterSDKInit"));
		JSONObject result = new JSONObject(finishLogin());
		assertEquals("true", result.getString("result"));
		assertEquals("p1", result.getString("customParam"));
		assertEquals(SdkSession.getInstance().getUserName(), result.getString("account"));
		assertEquals(SdkSession.getInstance().getUserId(), result.getString("userId"));
	}

	@Test
	public void loginAfterFailedInitInitsAgainAndThenLogsIn() throws Exception {
		control("update?version=2.1&force=1");
		controller = Robolectric.buildActivity(MainGameActivity.class).setup();
		activity = controller.get();
		// Status 2 arrives while the forced update dialog is up.
		assertEquals("{\"status\":\"2\"}", message("HandleSendRequestAfterSDKInit"));
		click("ch_dialog_update_cancel"); // a forced update refused ends the init
		assertEquals("{\"status\":\"0\"}", message("HandleSendRequestAfterSDKInit"));
		// With the update cleared, login starts a new init that answers 1 before the login view
		// opens.
		control("update?version=0");
		activity.login("");
		assertEquals("{\"status\":\"1\"}", message("HandleSendRequestAfterSDKInit"));
		assertEquals("{\"viewName\":\"login\"}", message("HandleSdkLogin"));
	}

	/**
	 * The channel center exists only while logged in; the float menu's switch button logs out and
	 * removes it again.
	 */
	@Test
	public void channelCenterIsTheFloatMenuAndItsSwitchButtonLogsOut() throws Exception {
		start();
		assertFalse(activity.hasChannelCenter());
		login();
		assertTrue(activity.hasChannelCenter());
		activity.openChannelCenter();
		idleFor(200);
		assertTrue(FloatMenuDialog.isMenuShowing());
		click("ch_float_layout_switch");
		// HandleSdkLogout carries an empty message.
		assertEquals("", message("HandleSdkLogout"));
		assertFalse(activity.hasChannelCenter());
	}

	@Test
	public void switchAccountAnswersAfterTheSdkReinits() {
		start();
		activity.switchAccount();
		// The reply comes only after the SDK has finished initializing again.
		assertEquals("", message("HandleSdkSwitchAccount"));
	}

	@Test
	public void payOpensTheSdkPayDialogAndItsResultReachesUnity() throws Exception {
		start();
		// Closing the pay dialog without paying reports result false with the cancel text.
		activity.pay("{\"productName\":\"100 gold\",\"price\":\"6\",\"productNum\":\"1\",\"orderId\":\"o1\",\"notifyUrl\":\"http://localhost/n\"}");
		waitFor(() -> latestDialogView("ch_dialog_pay_close") != null);
		click("ch_dialog_pay_close");
		String result = message("HandleSdkPay");
		assertEquals("false", json(result, "result"));
		assertEquals("支付取消", json(result, "msg"));
	}

	@Test
	public void submitRoleDataEntersTheGameThenLevelsUp() {
		start();
		// enterGame stores the server and role in the session; levelUp then sends only the role id
		// and new level.
		activity.submitRoleData("{\"type\":\"enterGame\",\"serverName\":\"s1\",\"serverId\":\"1\",\"roleName\":\"Ann\",\"roleId\":\"9\",\"roleLevel\":\"1\"}");
		idleFor(300);
		assertEquals("s1", SdkSession.getInstance().getEnterGameInfo().serverName);
		assertEquals("Ann", SdkSession.getInstance().getEnterGameInfo().roleName);
		activity.submitRoleData("{\"type\":\"levelUp\",\"roleId\":\"9\",\"roleLevel\":\"2\"}");
		idleFor(300);
		// The level is kept as a string, so 2 comes back as "2".
		assertEquals("2", SdkSession.getInstance().getEnterGameInfo().level);
	}

	@Test
	public void callSdkEventSetsTheSwitchButton() {
		start();
		assertTrue(SdkSession.isSwitchEnabled());
		// enable 0 turns the switch button off; the test first checks it starts on.
		activity.callSdkEvent("{\"event\":\"setSwitchEnable\",\"enable\":\"0\"}");
		idleFor(100);
		assertFalse(SdkSession.isSwitchEnabled());
	}

	@Test
	public void backKeyAsksUnityAndTheSdkExitDialogExits() {
		start();
		// Back only sends HandleCallExitPanel; the exit itself comes from showExitDialog and its
		// continue-exit button.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", message("HandleCallExitPanel"));
		activity.showExitDialog();
		waitFor(() -> latestDialogView("ch_dialog_logout_continue_exit") != null);
		click("ch_dialog_logout_continue_exit");
		assertEquals("", message("HandleExitApp"));
	}

	@Test
	public void audioRecordsPlaysTellsDurationAndTranslationFails() throws Exception {
		start();
		String path = activity.getAudioSavePath();
		activity.startRecording();
		// The recorder and player are private fields of AudioManager, read by reflection to reach
		// their shadows.
		ShadowMediaRecorder recorder = Shadow.extract(getField(AudioManager.getInstance(), "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(path, recorder.getOutputPath());
		activity.finishRecording();
		// finishRecording releases the recorder rather than just stopping it.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		// Registers a 3000 ms length for the recorded path so the shadow player can prepare it;
		// the same 3000 is the duration reported later.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		activity.playAudio(path);
		ShadowMediaPlayer player = Shadow.extract(getField(AudioManager.getInstance(), "player"));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		activity.stopAudio();
		// stopAudio drops the player as well as stopping it.
		assertNull(getField(AudioManager.getInstance(), "player"));
		activity.getAudioDuration(path);
		assertEquals("{\"duration\":\"3000\"}", message("HandleGetAudioDuration"));

		// Recognition fails here: the reply has result 0 and a toast shows the failure text.
		activity.translateAudio(path);
		assertEquals("0", json(message("HandleTranslateAudio"), "result"));
		assertEquals("语音识别失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	private static Object getField(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void cameraAndAlbumResultsReachUnity() throws Exception {
		start();
		activity.openCamera();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		// The camera is given a content uri for its output, not a file uri.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		File photo = new File(GameUtil.getGameDataDir(app), "photo/camera.jpg");
		// Writes the file the camera would have left, so the result points at real bytes.
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		// After an OK result the reply carries the photo's path.
		assertEquals(photo.getPath(), json(message("HandlePhotoResult"), "path"));

		activity.openPhotoAlbum();
		Intent album = shadowOf(activity).getNextStartedActivity();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Registers the bytes the content resolver returns for the picked uri.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {4, 5}));
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		File copy = new File(json(message("HandlePhotoResult"), "path"));
		// The album image is copied into a file whose path is sent, and the copy holds exactly the
		// picked bytes 4 and 5.
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(copy.toPath()));

		activity.openPhotoAlbum();
		// A cancelled pick sends result 0 instead of a path.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("0", json(message("HandlePhotoResult"), "result"));
	}

	@Test
	public void webViewOpensAtTheRectangleAndCloses() {
		start();
		// The four numbers become left margin 10, top margin 20, width 300 and height 200.
		activity.openWebView("https://wap.sdkvendor.example/notice", 10, 20, 300, 200);
		idleFor(100);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The web view is taken as the last child added to the content view.
		WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals("10 20 300 200", lp.leftMargin + " " + lp.topMargin + " " + lp.width + " " + lp.height);
		assertEquals("https://wap.sdkvendor.example/notice", shadowOf(web).getLastLoadedUrl());
		activity.closeWebView();
		idleFor(100);
		// closeWebView removes the view from its parent.
		assertNull(web.getParent());
	}

	@Test
	public void pushGivesTokenAndAccessId() {
		start();
		// The token is empty until the push init has run.
		assertEquals("", activity.getPushToken());
		activity.initXgPush();
		idleFor(100);
		// After the init the token is 40 lowercase hex characters.
		assertTrue(activity.getPushToken().matches("[0-9a-f]{40}"));
		assertEquals("2100000000", activity.getAccessId());
	}

	@Test
	public void deviceFacts() {
		start();
		assertEquals("weldeno", activity.getChannelId());
		assertEquals("1", activity.isExistSDCard());
		assertTrue(activity.isNetworkConnected(false));
		assertEquals("1.0", activity.getAppVersionName());
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "x"
				+ activity.getResources().getDisplayMetrics().heightPixels, activity.getScreenSize());
		assertEquals("781.25MB", activity.getAvailableSDCardBlockSize()); // 200000 blocks of 4 KB
		// At 4 KB a block, 400000 blocks is 1638400000 bytes, which divided by 1073741824 formats
		// as 1.53GB.
		assertEquals("1.53GB", activity.getTotalSDCardBlockSize());
		// The UUID is 32 characters long.
		assertEquals(32, activity.getUUID().length());
	}

	@Test
	public void extractFileUnzipsARealZipFailsABadOneAndWarnsWhenTheCardIsFull() throws Exception {
		start();
		File zip = File.createTempFile("res", ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("maps/sea.txt"));
		out.write("waves".getBytes("UTF-8"));
		out.close();
		File dir = Files.createTempDirectory("unzip").toFile();
		activity.extractFile(zip.getPath(), dir.getPath());
		// A one-entry zip extracts and reports result 0, and the entry's text reads back
		// unchanged.
		assertEquals("{\"result\":\"0\"}", message("HandleUnzipResult"));
		assertEquals("waves", new String(Files.readAllBytes(new File(dir, "maps/sea.txt").toPath()), "UTF-8"));

		// An archive that does not exist reports unzip failed.
		activity.extractFile(dir.getPath() + "/none.zip", dir.getPath());
		assertEquals("{\"result\":\"unzip failed\"}", message("HandleUnzipResult"));

		// 1000 available blocks of 4 KB is about 3.9 MB, under the 100 MB the warning names, so
		// extraction stops at the alert.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 400000, 1000, 1000);
		activity.extractFile(zip.getPath(), dir.getPath());
		assertEquals("存储卡剩余空间不足100M，请清理后再进入游戏", shadowOf(latestAlert()).getMessage());
	}

	@Test
	public void updateApkOpensTheStoreOrDownloadsAndInstalls() {
		start();
		// An empty url with the flag true opens the market page for this package.
		activity.updateApk("", true);
		idleFor(100);
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());

		// A real apk url downloads, then starts an install intent for a non-empty file and leaves
		// one notification.
		activity.updateApk("https://passport-sdk.example/files/seabattle.apk", false);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		// a missing file: no install, and the failed download's notification can be swiped away
		activity.updateApk("https://passport-sdk.example/files/nothing.bin", false);
		// Waits on the toast, as the download fails in the background.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("下载失败，请检查网络", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, shadowOf(nm).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT);
	}

	@Test
	public void targetUrlUsesTheResolvedIpOnceKnown() {
		start();
		final String url = "https://passport-sdk.example/files/a.png";
		// Waits because the host's address becomes known in the background; once it is, the host
		// is replaced by the address and the path kept.
		waitFor(() -> activity.getTargetUrlAsync(url).equals("https://127.0.0.1/files/a.png"));
		// Input that is not a url gives an empty string.
		assertEquals("", activity.getTargetUrlAsync("not a url"));
	}

	@Test
	public void batteryReceiverTellsUnityUntilUnregistered() {
		start();
		activity.registerBatteryReceiver();
		// Level 40 of scale 80 is reported as 50, and the charging status as isCharging 1.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
				.putExtra(BatteryManager.EXTRA_SCALE, 80).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
		app.sendBroadcast(battery);
		assertEquals("{\"level\":\"50\",\"isCharging\":\"1\"}", message("HandleBatteryChanged"));
		activity.unregisterBatteryReceiver();
		// After unregistering, the same broadcast sends nothing.
		app.sendBroadcast(battery);
		idleFor(100);
		assertTrue(UnityPlayer.messages.isEmpty());
	}

	@Test
	public void screenDimsAfterIdleOnceLoggedInAndUnityGetsTheGuide() throws Exception {
		start();
		login();
		// A touch starts the idle count; 61 s later the brightness is 1/255, and 60 s more sends
		// HandleSendGameGuide.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals(1 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("", message("HandleSendGameGuide"));
	}

	@Test
	public void waitingDialogShowsAndStops() {
		start();
		activity.startWaiting();
		// mAutoLoginWaitingDlg is static and holds the latest waiting dialog.
		Dialog first = MainGameActivity.mAutoLoginWaitingDlg;
		activity.startWaiting(); // a second start closes the first dialog
		Dialog waiting = MainGameActivity.mAutoLoginWaitingDlg;
		assertFalse(first.isShowing());
		assertTrue(waiting.isShowing());
		assertEquals("使劲加载中...", ((TextView) waiting.findViewById(
				app.getResources().getIdentifier("dhh_tipTextView", "id", app.getPackageName()))).getText());
		activity.stopWaiting();
		assertFalse(waiting.isShowing());
	}

	@Test
	public void tipsDialogAnswersTheButtonClicked() {
		start();
		// An empty title is shown as 提示.
		activity.showAndroidTips("", "Delete the save?");
		AlertDialog dialog = latestAlert();
		assertEquals("提示", shadowOf(dialog).getTitle());
		// The negative button answers result 0.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("{\"result\":\"0\"}", message("HandleClickDeviceTips"));
	}

	@Test
	public void localFileInfoIsKeptAsJson() throws Exception {
		start();
		// Entries are kept as one JSON object keyed by file name.
		activity.setLocalFileInfo("maps.zip", "v3");
		assertEquals("v3", json(activity.getLocalFileInfo(), "maps.zip"));
	}

	@Test
	public void lifecycleHidesAndShowsTheFloatAndHandsResultsAndDestroyToTheSdk() throws Exception {
		start();
		login();
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		int views = wm.getViews().size();
		controller.pause();
		// Pausing removes one window view and resuming adds it back.
		assertEquals(views - 1, wm.getViews().size());
		controller.resume();
		assertEquals(views, wm.getViews().size());

		final String[] got = new String[1];
		// onActivityResult passes the result's extras to PayResultDispatcher's callback.
		PayResultDispatcher.setDialogCallback((a, b) -> got[0] = b.getString("pay_result"));
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("cancel", got[0]);

		controller.pause().stop().destroy();
		// Nulled so tearDown does not destroy the activity a second time.
		controller = null;
		// Destroying the activity clears the SDK session.
		assertTrue(SdkSession.isCleared());
	}
}
