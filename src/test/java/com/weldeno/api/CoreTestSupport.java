package com.weldeno.api;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.login.LoginApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** Helpers for the SDK core tests: no state of their own. */
public final class CoreTestSupport {

	private CoreTestSupport() {
	}

	/** An activity with the manifest's permissions granted, as an install does. */
	public static Activity activity() {
		// Granted before the activity is built, so the SDK sees them from its first call.
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline is checked only while the condition is false, so a condition that turns
		// true on the last pass still succeeds.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				// Runs what is posted to the main looper, then sleeps so that background threads
				// can progress.
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Exceptions from the condition become an AssertionError. The timeout's AssertionError
			// is not an Exception and passes through as it is.
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper for the given time. */
	public static void idleFor(long millis) {
		final long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** A control path of the passport stand-in, e.g. "update?version=0". */
	public static void control(String query) throws Exception {
		// Opening and closing the stream is enough: the request itself is the command, and its
		// body is not read.
		InputStream in = new URL("https://passport-sdk.example/_control/" + query).openStream();
		in.close();
	}

	/** Registers a new account on the stand-in, which logs it in and fills the session. */
	public static String login() {
		// The clock gives each run a new name, "c" plus up to 8 digits, e.g. "c12345678".
		final String name = "c" + System.nanoTime() % 100000000L;
		final boolean[] done = new boolean[1];
		LoginApi.normalRegister(name, "secret1", new ResultListener<String>() {
			@Override
			public void onResult(String data) {
				done[0] = true;
			}

			@Override
			public void onError(int code, String msg) {
				throw new AssertionError("register failed: " + msg);
			}
		});
		waitFor(() -> done[0]);
		return name;
	}

	/** The view named in R.java inside the latest dialog. */
	public static View latestDialogView(String idName) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The id is looked up by name at run time. getIdentifier returns 0 for a name that is not
		// in the app's resources.
		return dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName()));
	}

	public static String text(String idName) {
		return ((TextView) latestDialogView(idName)).getText().toString();
	}

	public static void click(String idName) {
		// performClick returns false when the view has no click listener, so this fails on a view
		// that does nothing.
		assertTrue(idName, latestDialogView(idName).performClick());
	}
}
