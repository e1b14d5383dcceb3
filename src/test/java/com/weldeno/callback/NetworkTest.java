/*
 * Exercises the SDK's login, token refresh, timeout and web-view request paths against a passport
 * service reached over the network. Each test gets a fresh activity and sets the session's app id
 * and key in setUp, and tearDown clears the session so one test's token or user name never reaches
 * the next. Answers arrive through ResultListener callbacks on the main looper, so the nested
 * Result records the code, message or value, and its await() pumps the looper until a callback
 * fires. Account names come from System.nanoTime so repeated runs register distinct users.
 */
package com.weldeno.callback;

import static com.weldeno.api.CoreTestSupport.control;
import static com.weldeno.api.CoreTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.moduel.game.GameApi;
import com.weldeno.moduel.login.AccountInfo;
import com.weldeno.moduel.login.LoginApi;
import com.weldeno.util.CryptoUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

/** The SDK's network layer against the passport stand-in (stubs/passport). */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	/**
	 * Rebuilt for each test; also the context that UserDao reads stored accounts from.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkSession.initContext(activity);
		SdkSession.getInstance().setAppId(1001);
		SdkSession.getInstance().setAppKey("test-key");
	}

	@After
	public void tearDown() {
		SdkSession.clear();
	}

	@Test
	public void registerThenLoginFillsSessionAndStoresAccount() {
		String name = "n" + System.nanoTime() % 100000000L;
		Result<String> registered = new Result<String>();
		LoginApi.normalRegister(name, "secret1", registered);
		registered.await();
		assertEquals(0, registered.code);
		// Drops the token that registration left in the session, so the token asserted below can
		// only come from normalLogin itself.
		SdkSession.getInstance().setToken(null);

		Result<String> loggedIn = new Result<String>();
		LoginApi.normalLogin(name, "secret1", loggedIn);
		loggedIn.await();

		// Result.code stays 0 unless onError ran, so 0 here means onResult was called.
		assertEquals(0, loggedIn.code);
		assertEquals(name, SdkSession.getInstance().getUserName());
		assertFalse(SdkSession.getInstance().getUserId().isEmpty());
		assertFalse(SdkSession.getInstance().getToken().isEmpty());
		// The login must also persist the account locally, with its password and a non-empty auth
		// token.
		AccountInfo stored = UserDao.findUserByName(activity, name);
		assertEquals("secret1", stored.password);
		assertFalse(stored.authToken.isEmpty());
	}

	@Test
	public void wrongPasswordReachesOnErrorWithServerMessage() {
		String name = register();
		// Cleared so the null check below shows that a failed login writes no user name into the
		// session.
		SdkSession.getInstance().setUserName(null);
		Result<String> result = new Result<String>();
		LoginApi.normalLogin(name, "wrong-password", result);
		result.await();

		// Both 0 (the untouched default) and 200 are excluded, so a success cannot pass as this
		// failure.
		assertTrue(result.code != 0 && result.code != 200);
		assertFalse(result.message.isEmpty());
		assertNull(SdkSession.getInstance().getUserName());
	}

	@Test
	public void expiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
		String name = register();
		login(name);
		String oldToken = SdkSession.getInstance().getToken();

		// Invalidates the issued tokens, so the async call meets an expired token and must refresh
		// it and retry, ending with code 0 and a different session token.
		control("expireTokens");
		Result<String> async = new Result<String>();
		GameApi.fetchRoleLevel(async);
		async.await();
		assertEquals(0, async.code);
		String refreshed = SdkSession.getInstance().getToken();
		assertNotEquals(oldToken, refreshed);

		// The same check on the synchronous path: postSyncJson reports the retried request's 200,
		// and the session holds yet another token.
		control("expireTokens");
		RequestConfig config = new RequestConfig();
		config.setPassportPath("game/roleLevel");
		config.addUserParams();
		SyncResult<JSONObject> sync = RequestHelper.postSyncJson(config);
		assertEquals(200, sync.code);
		assertNotEquals(refreshed, SdkSession.getInstance().getToken());
	}

	@Test
	public void serverThatDoesNotAnswerGivesTheNetworkErrorCode() throws Exception {
		// Port 0 takes a free port; the acceptor holds the accepted connection for 5 s without
		// answering, so the 300 ms request timeout fires first.
		ServerSocket silent = new ServerSocket(0);
		Thread acceptor = new Thread(() -> {
			try (Socket ignored = silent.accept()) {
				Thread.sleep(5000);
			} catch (Exception e) {
				// closed by the test
			}
		});
		acceptor.start();
		RequestConfig config = new RequestConfig();
		config.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/sdk/init");
		config.setTimeout(300);
		Result<Map<String, String>> result = new Result<Map<String, String>>();
		RequestHelper.sendMapAsync(config, result);
		result.await();
		// Closed only after the result arrives, so the socket stays open while the request waits.
		silent.close();

		assertEquals(-1, result.code);
		assertTrue(result.message.endsWith("(103)"));
	}

	@Test
	public void aWebPagesDataSurvivesItsQueryString() throws Exception {
		WebView web = new WebView(activity);
		// one of these puts the Chinese text where its Base64 has a '+'
		for (String nick : new String[]{"新手礼包", "1新手礼包", "12新手礼包"}) {
			RequestConfig config = new RequestConfig();
			config.setUrl("https://passport-sdk.vendorsite.example/gift/giftList");
			config.putParam("nick", nick);
			RequestHelper.loadWebView(web, config);
			// getQueryParameter reads '+' as an encoded space, so this round trip only holds if
			// loadWebView escaped the Base64 text in the query.
			String data = Uri.parse(web.getUrl()).getQueryParameter("data");
			assertEquals(nick, new JSONObject(CryptoUtils.base64DecodeString(data)).getString("nick"));
		}
	}

	/**
	 * Registers a fresh account and returns its name without checking the result; login() is where
	 * success is asserted.
	 */
	private String register() {
		String name = "n" + System.nanoTime() % 100000000L;
		Result<String> result = new Result<String>();
		LoginApi.normalRegister(name, "secret1", result);
		result.await();
		return name;
	}

	private void login(String name) {
		Result<String> result = new Result<String>();
		LoginApi.normalLogin(name, "secret1", result);
		result.await();
		assertEquals(0, result.code);
	}

	/** Collects a listener's answer; await() runs the main looper until it arrives. */
	static class Result<T> implements ResultListener<T> {
		/**
		 * Set by either callback; await() polls it.
		 */
		boolean done;
		int code;
		String message;
		T value;

		@Override
		public void onResult(T result) {
			// Only the value is set; code and message keep their defaults, 0 and null.
			value = result;
			done = true;
		}

		@Override
		public void onError(int code, String message) {
			this.code = code;
			this.message = message;
			done = true;
		}

		void await() {
			// Fails with "timed out" after about 10 s if neither callback fires.
			waitFor(() -> done);
		}
	}
}
