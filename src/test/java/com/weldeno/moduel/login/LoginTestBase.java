/*
 * Shared base for the login tests: it prepares and clears the session around each test and records
 * LoginCallBack calls into "events". Screen helpers find views by resource name inside the newest
 * showing dialog that holds a given marker view, so lookups follow whichever screen is on top.
 * Network helpers fetch server redirects and SMS codes over HTTP.
 */
package com.weldeno.moduel.login;

import static com.weldeno.api.CoreTestSupport.activity;
import static com.weldeno.api.CoreTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.api.LoginCallBack;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.account.TimestampHolder;
import com.weldeno.util.CryptoUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The login tests' session set-up, screen helpers and LoginCallBack record (no static state). */
abstract class LoginTestBase implements LoginCallBack {

	Activity activity;
	/**
	 * Callback outcomes as space-separated entries such as "failed(x) success(y)". Tests compare
	 * it exactly or reset it between phases.
	 */
	String events = "";

	@Before
	public void setUp() {
		activity = activity();
		SdkSession.initContext(activity);
	}

	@After
	public void tearDown() {
		SdkSession.clear();
		// Clears the send mark so a countdown started in one test cannot lock the send button in
		// the next.
		TimestampHolder.reset();
	}

	// ---- helpers (no state) ----

	/** Registers an account on the stand-in, saved locally as the init would find it; newest first. */
	String register(String password) {
		// Gives "lg" plus eight digits, a name that is new on each run.
		final String name = "lg" + (10000000L + System.nanoTime() % 90000000L);
		// A one-element array lets the anonymous listener set the flag that the wait polls.
		final boolean[] done = new boolean[1];
		LoginApi.normalRegister(name, CryptoUtils.md5(password), new ResultListener<String>() {
			@Override
			public void onResult(String s) {
				done[0] = true;
			}

			@Override
			public void onError(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> done[0]);
		// Reloads the session's account list so the next login sees the new account.
		SdkSession.getInstance().setAccountList(UserDao.listUsers(activity));
		return name;
	}

	ListView openAccountList() {
		click("ch_dialog_login_operate");
		// Popups are tracked by the application shadow, and the latest one is the account list
		// just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id("ch_pop_list"));
	}

	static View row(ListView list, int position) {
		// Builds a row from the adapter instead of reading the one on screen; its click listeners
		// are those the adapter sets.
		return list.getAdapter().getView(position, null, list);
	}

	static int id(String name) {
		// Returns the id for a resource name, or 0 if no such id exists.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
				RuntimeEnvironment.getApplication().getPackageName());
	}

	/** The newest dialog still showing that holds the view. */
	static Dialog dialogWith(String idName) {
		// Scans from the most recently shown dialog backwards, skipping dismissed ones, so the top
		// screen wins.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && d.getWindow().getDecorView().findViewById(id(idName)) != null) {
				return d;
			}
		}
		return null;
	}

	static <T extends View> T view(String idName) {
		// The view serves as its own marker, so it is found in whichever dialog holds it.
		return in(idName, idName);
	}

	/** The view in the newest showing dialog that holds the marker view. */
	static <T extends View> T in(String marker, String idName) {
		// Throws a NullPointerException when no showing dialog holds the marker.
		return dialogWith(marker).getWindow().getDecorView().findViewById(id(idName));
	}

	static void clickIn(String marker, String idName) {
		// performClick returns true only when a click listener ran, so a dead button fails the
		// test.
		assertTrue(idName, in(marker, idName).performClick());
	}

	static String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	static void type(String idName, String text) {
		((TextView) view(idName)).setText(text);
	}

	static void click(String idName) {
		assertTrue(idName, view(idName).performClick());
	}

	static String toast() {
		// Null until some toast has shown; the text is read from the custom toast layout's
		// TextView.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(id("ch_toast_tv"))).getText().toString();
	}

	/** The newest showing web dialog. */
	static Dialog webDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && findWebView(shown.get(i).getWindow().getDecorView()) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no web dialog");
	}

	static WebView findWebView(View v) {
		// Depth-first search: the first WebView found in child order is returned, or null if there
		// is none.
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView web = findWebView(((ViewGroup) v).getChildAt(i));
			if (web != null) {
				return web;
			}
		}
		return null;
	}

	/** Plays a page of the stand-in as the browser would: the URL it redirects to. */
	static String redirect(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the Location header can be read instead of the target
		// page.
		c.setInstanceFollowRedirects(false);
		if (form != null) {
			// Enabling output turns the request into a POST carrying the form body.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	/** The SMS code the stand-in printed for the phone. */
	static String lastCode(String phone) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://passport-sdk.example/_control/lastCode?un=" + phone).openConnection();
		String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// Keeps the digits of the "code" field; if the body has no such field, the whole body
		// comes back unchanged.
		return body.replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
	}

	@Override
	public void success(String userName, String sid, String orderNo) {
		// Adds a space before every entry except the first.
		events += (events.isEmpty() ? "" : " ") + "success(" + userName + ")";
	}

	@Override
	public void failed(String error) {
		events += (events.isEmpty() ? "" : " ") + "failed(" + error + ")";
	}

	@Override
	public void exit() {
		events += (events.isEmpty() ? "" : " ") + "exit";
	}
}
