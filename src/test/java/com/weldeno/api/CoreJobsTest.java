/*
 * Robolectric tests of the SDK core through WeldeNo's static calls, with the test class itself as
 * every callback. Each callback appends its name to events, so a test reads the order of callbacks
 * as one space-separated string, and awaitEvents waits until there is at least one. setUp gives
 * SdkSession a fresh activity context, and tearDown clears the session and sets the update version
 * back to 0.
 */
package com.weldeno.api;

import static com.weldeno.api.CoreTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.bury.OfflineCache;
import com.weldeno.moduel.game.EnterGameInfo;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.moduel.session.ExitDialog;
import com.weldeno.account.UserPrefs;
import com.weldeno.util.DeviceNoStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The SDK core's flows through WeldeNo, against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest implements InitCallBack, EnterGameCallBack, UpdateRoleCallBack, ExitCallBack,
		SwitchAccountCallBack {

	private Activity activity;
	/**
	 * JUnit makes a new instance per test, so each test starts with an empty string.
	 */
	private String events = "";

	@Before
	public void setUp() {
		activity = activity();
		SdkSession.initContext(activity);
	}

	@After
	public void tearDown() throws Exception {
		control("update?version=0");
		SdkSession.clear();
	}

	@Test
	public void initFillsSessionAndForcedUpdateRefusedExits() throws Exception {
		// Sets a forced 2.1 update with a description, which the update dialog then shows.
		control("update?version=2.1&force=1&desc=new+maps");
		WeldeNo.init(activity, WeldeNo.LANDSCAPE, this);
		waitFor(() -> events.contains("initFinished"));

		// Init reports finished with true even though the forced update dialog is still up.
		assertEquals("initFinished(true)", events);
		assertEquals(1001, WeldeNo.getAppId());
		assertEquals("wd-demo-app-key", WeldeNo.getAppKey());
		SourceInfo source = SdkSession.getInstance().getInitConfig();
		assertEquals(10001, source.userId);
		assertEquals(1, source.sourceId);
		assertEquals(2.0f, source.version, 0);
		String deviceNo = SdkSession.getInstance().getDeviceNo();
		assertNotNull(deviceNo);
		// The session's device number is the one written to this app's dn_ file.
		assertEquals(deviceNo, DeviceNoStore.getDeviceNo(activity));
		assertTrue(SdkSession.getInstance().isLandscape());

		assertEquals("发现新版本 2.1", text("ch_dialog_update_title"));
		assertEquals("new maps", text("ch_dialog_update_content"));
		assertEquals("退出游戏", text("ch_dialog_update_cancel"));
		click("ch_dialog_update_cancel");
		// Refusing the forced update calls exit after initFinished.
		assertEquals("initFinished(true) exit", events);
	}

	@Test
	public void initReportsTheImeiOverHttps() {
		// 记下每个请求的地址
		final List<URI> reached = Collections.synchronizedList(new ArrayList<URI>());
		final ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				reached.add(uri);
				return direct.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				direct.connectFailed(uri, address, e);
			}
		});
		try {
			WeldeNo.init(activity, WeldeNo.LANDSCAPE, this);
			// Waits for both init and the stored IMEI before reading the addresses.
			waitFor(() -> events.contains("initFinished") && UserPrefs.hasImei(activity));
		} finally {
			ProxySelector.setDefault(direct);
		}
		// The recorded list is also the failure message, so a failed check shows every address
		// reached.
		assertTrue(reached.toString(), reached.toString().contains("https://tg.sdk.example/toutiao/imeiActive"));
	}

	@Test
	public void enterGameUploadsRoleAndStartsHeartbeat() {
		login();
		WeldeNo.enterGame(activity, "One", "1", "hero", "r1", 12, this);
		assertEquals("success", awaitEvents());
		EnterGameInfo info = SdkSession.getInstance().getEnterGameInfo();
		assertEquals("hero", info.roleName);
		assertFalse(info.ssid.isEmpty());
		// The ssid and the pay type list come from the enter-game reply.
		assertEquals("[20,24,2,25,22]", info.payTypes);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// A scheduled alarm shows the heartbeat has started.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void enterGameErrorOffersRetryThenExit() {
		// 服务器上没有登录的会话时进入游戏出错（301 请先登录）
		logoutOnServer();
		WeldeNo.enterGame(activity, "One", "1", "hero", "r1", 12, this);
		// first is kept so the retry dialog can be told apart from it.
		final Dialog first = awaitDialogWith("ch_dialog_alert_ok", null);
		assertTrue(text("ch_dialog_alert_content").contains("登录"));
		// Logs out again so the retry fails too and a second dialog, now with a cancel button,
		// shows.
		logoutOnServer();
		click("ch_dialog_alert_ok");
		awaitDialogWith("ch_dialog_alert_cancel", first);
		// Cancel leads to the exit dialog, and continuing there calls exit while the first error
		// dialog is closed.
		click("ch_dialog_alert_cancel");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
		click("ch_dialog_logout_continue_exit");
		assertEquals("exit", awaitEvents());
		assertFalse(first.isShowing());
	}

	@Test
	public void updateLevelReportsSuccess() {
		login();
		WeldeNo.updateLevel("r1", 13, this);
		assertEquals("success", awaitEvents());
		assertEquals("13", SdkSession.getInstance().getEnterGameInfo().level);
	}

	@Test
	public void backActionShowsExitDialogAndReleasesModules() {
		login();
		WeldeNo.handleBackAction(activity, this);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
		assertEquals("确定要退出游戏吗？", text("ch_dialog_logout_tv"));
		// 每日广告为下次退出取好
		waitFor(() -> UserPrefs.getAdUrl(activity) != null);
		click("ch_dialog_logout_continue_exit");
		assertEquals("exit", awaitEvents());
		// Exiting clears the SDK session.
		assertTrue(SdkSession.isCleared());
	}

	@Test
	public void switchAccountReloadsSessionAndFinishes() {
		WeldeNo.switchAccount(activity, this);
		// Switching ends with finish and leaves the app id and device number loaded again.
		assertEquals("finish", awaitEvents());
		assertEquals(1001, WeldeNo.getAppId());
		assertNotNull(SdkSession.getInstance().getDeviceNo());
	}

	@Test
	public void offlineEventsAreSentWhenTheNetworkIsBack() {
		// The cache file is named after the time 1000; writing it runs in the background, so the
		// test waits for the file.
		final File old = new File(OfflineCache.getCacheFilePath(activity, "1000"));
		OfflineCache.writeToCache("{\"code\":101},", 1000L);
		waitFor(old::exists);

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no network initEnd keeps the file; once the network is back initEnd sends the
		// events and deletes it.
		shadowOf(cm).setActiveNetworkInfo(null);
		EventTracker.initEnd();
		idleFor(500);
		assertTrue(old.exists());

		shadowOf(cm).setActiveNetworkInfo(network);
		EventTracker.initEnd();
		waitFor(() -> !old.exists());
	}

	private String awaitEvents() {
		waitFor(() -> !events.isEmpty());
		return events;
	}

	/** The stand-in serves one session at a time: this ends it. */
	private static void logoutOnServer() {
		RequestConfig config = new RequestConfig();
		config.setPassportPath("login/userLogout");
		RequestHelper.postSyncJson(config);
	}

	/** Waits for a shown dialog, other than the one given, holding the view. */
	private static Dialog awaitDialogWith(final String idName, final Dialog other) {
		// The dialog must differ from other, be showing and hold the view; with other null, any
		// showing dialog with the view counts.
		waitFor(() -> ShadowDialog.getLatestDialog() != other && ShadowDialog.getLatestDialog().isShowing()
				&& latestDialogView(idName) != null);
		return ShadowDialog.getLatestDialog();
	}

	private void record(String event) {
		events = events.isEmpty() ? event : events + " " + event;
	}

	@Override
	public void initFinished(boolean isLocalFresh) {
		// The flag is kept in the text, so a finished init records initFinished(true).
		record("initFinished(" + isLocalFresh + ")");
	}

	@Override
	public void exit() {
		record("exit");
	}

	@Override
	public void updateDialogClosed() {
		record("updateDialogClosed");
	}

	@Override
	public void success() {
		record("success");
	}

	@Override
	public void failed(String error) {
		record("failed " + error);
	}

	@Override
	public void finish() {
		record("finish");
	}
}
