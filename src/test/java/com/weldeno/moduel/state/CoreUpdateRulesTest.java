/*
 * Checks how init decides on an update and how AppDownloader handles the package. The first test
 * steers the server answer with control, then cuts HTTPS with a trust store that holds no
 * certificates, so init must fall back to the stored UpdateInfo. The second test runs
 * AppDownloader against three cases: a package already on disk, a newer required version, and an
 * address that refuses connections. The callbacks append to events, which init resets and returns.
 */
package com.weldeno.moduel.state;

import static com.weldeno.api.CoreTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weldeno.account.SdkSession;
import com.weldeno.api.InitCallBack;
import com.weldeno.api.WeldeNo;
import com.weldeno.util.ApkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** The update decision at init, and the package download. */
@RunWith(RobolectricTestRunner.class)
public class CoreUpdateRulesTest implements InitCallBack {

	private static final String APK = "https://passport-sdk.example/files/app.apk";
	private Activity activity;
	/**
	 * Holds the callback names in arrival order, separated by spaces after the first; init()
	 * empties it and waits until it is non-empty.
	 */
	private String events;

	@Before
	public void setUp() {
		activity = activity();
		SdkSession.initContext(activity);
	}

	@After
	public void tearDown() {
		SdkSession.clear();
	}

	@Test
	public void updateFollowsTheServerElseTheStoredNewerVersion() throws Exception {
		control("update?version=0");
		UpdateInfo stored = new UpdateInfo();
		stored.version = 2.5f;
		stored.content = "stored update";
		stored.url = APK;
		UpdateInfo.save(activity, stored);
		// The package written here carries version 2.5 in SourceInfo, matching the stored update,
		// so the test can see whether init deletes it.
		File apk = new File(AppDownloader.getApkPath(activity, "ch_update"));
		writeApk(apk, "2.5");

		// 服务器说没有新版本：清掉保存的升级信息和下载过的升级包
		assertEquals("initFinished(false)", init());
		assertEquals(0f, UpdateInfo.load(activity).version, 0);
		assertFalse(apk.exists());

		// The default factory is saved and restored in finally, so later tests reach the network
		// again even if an assertion fails.
		SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(unreachable());
		try {
			// 连不上服务器：保存的版本比SourceInfo(2.0)新才提示，非强制更新可关闭
			UpdateInfo.save(activity, stored);
			assertEquals("initFinished(true)", init());
			assertEquals("stored update", text("ch_dialog_update_content"));
			click("ch_dialog_update_cancel");
			// Cancel is allowed because the update is not forced, and closing the dialog adds
			// updateDialogClosed after initFinished(true).
			assertEquals("initFinished(true) updateDialogClosed", events);

			// With 1.5 the stored version is not newer, so init reports false and clears the
			// stored info, as the load back to version 0 shows.
			stored.version = 1.5f;
			UpdateInfo.save(activity, stored);
			assertEquals("initFinished(false)", init());
			assertEquals(0f, UpdateInfo.load(activity).version, 0);
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(online);
		}
	}

	@Test
	public void downloaderReusesAnUpToDatePackageElseDownloadsAndInstalls() throws Exception {
		UpdateInfo state = new UpdateInfo();
		state.version = 2.1f;
		state.url = APK;
		File apk = new File(AppDownloader.getApkPath(activity, "t"));
		writeApk(apk, "2.1");

		// The file already holds version 2.1, equal to state.version, so no download dialog
		// appears and the install activity starts straight away on that path.
		new AppDownloader(activity, state, "t").start();
		assertEquals(apk.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
		assertNull(ShadowDialog.getLatestDialog());

		// 2.2 is newer than the 2.1 on disk, so the package is downloaded again, and forced mode
		// hides the cancel button.
		state.version = 2.2f;
		AppDownloader forced = new AppDownloader(activity, state, "t");
		forced.setForceUpdate(true);
		forced.start();
		assertEquals(View.GONE, latestDialogView("ch_dialog_download_cancel").getVisibility());
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// After the download, the file at the path reads version 0, so the SourceInfo entry
		// written earlier is gone.
		assertEquals(0f, ApkUtils.getSourceVersion(activity, apk.getPath()), 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Port 1 on the loopback address refuses the connection, so the dialog switches to its
		// error text and shows the retry button; close then dismisses it.
		state.url = "http://127.0.0.1:1/app.apk";
		new AppDownloader(activity, state, "t").start();
		waitFor(() -> latestDialogView("ch_dialog_download_try").getVisibility() == View.VISIBLE);
		assertEquals("下载失败,请检查网络后重试", text("ch_dialog_download_msg"));
		click("ch_dialog_download_close");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private String init() {
		events = "";
		WeldeNo.init(activity, WeldeNo.PORTRAIT, this);
		waitFor(() -> !events.isEmpty());
		return events;
	}

	/** A package holding the SourceInfo.xml of the given version. */
	private static void writeApk(File file, String version) throws Exception {
		// mkdirs creates the directory that getApkPath points into, in case it does not exist yet.
		file.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("assets/CaoHuaSDK/SourceInfo.xml"));
		zip.write(("<SourceInfo><UserID>1</UserID><SourceID>1</SourceID><Version>" + version
				+ "</Version></SourceInfo>").getBytes("UTF-8"));
		zip.close();
	}

	/** TLS that trusts no server: every passport request fails as if offline. */
	private static SSLSocketFactory unreachable() throws Exception {
		// load(null, null) leaves the key store empty, so the trust managers built from it accept
		// no certificate chain and every HTTPS handshake fails.
		KeyStore empty = KeyStore.getInstance(KeyStore.getDefaultType());
		empty.load(null, null);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(empty);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		return context.getSocketFactory();
	}

	@Override
	public void initFinished(boolean isLocalFresh) {
		events += "initFinished(" + isLocalFresh + ")";
	}

	@Override
	public void exit() {
		events += " exit";
	}

	@Override
	public void updateDialogClosed() {
		events += " updateDialogClosed";
	}
}
