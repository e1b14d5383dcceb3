package com.meldelia.seabattle;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelia.seabattle.lib.utils.GameUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays Unity's part for MainGameActivity under Robolectric (Android's host here).
 *
 *   mvn -q test -Dtest=UnityStart -Dcalls='login "";tap 注册;tap 保存截图;submitRoleData {"type":"enterGame","serverName":"s1","serverId":"1","roleName":"r","roleId":"9","roleLevel":"1"}'
 *
 * calls: Unity calls separated by ';', each a public method of MainGameActivity and its arguments
 * separated by spaces: a "quoted string", a {json object} (one argument, spaces allowed), or a bare
 * word (a number or true/false where the method wants one). Two more words play the player:
 * `tap TEXT` clicks the view showing TEXT in the topmost dialog (else the view with that R.java id
 * name), `type ID TEXT` sets the text of the view with that R.java id name (`sms:PHONE` types the
 * last code the passport stand-in sent to PHONE, as the player reads it on the phone). Before the
 * calls the activity is created (as Unity's launch does: onCreate inits the SDK), after each call
 * the main looper runs, its clock moving with the time that really passes, until nothing new has
 * happened for -Dquiet milliseconds (default 3000). Printed: each UnitySendMessage (by the Unity
 * stand-in), each dialog and toast shown, each activity started, and each call's return value.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityStart {
	private final List<Dialog> dialogsSeen = new ArrayList<Dialog>();
	private int toastsSeen = 0;

	@Test
	public void run() throws Exception {
		new ProcessBuilder("bash", "stubs/passport/start.sh").inheritIO().start().waitFor();
		setUpDevice(RuntimeEnvironment.getApplication());
		System.out.println("== start MainGameActivity");
		MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
		settle();
		for (String call : split(System.getProperty("calls", ""), ';')) {
			if (call.trim().length() == 0) {
				continue;
			}
			System.out.println("== " + call.trim());
			List<String> words = split(call.trim(), ' ');
			if (words.get(0).equals("tap")) {
				tap(unquote(words.get(1)));
			} else if (words.get(0).equals("type")) {
				type(words.get(1), unquote(words.get(2)));
			} else {
				invoke(activity, words);
			}
			settle();
		}
	}

	/**
	 * The device, as Android would have it: the manifest's permissions granted as an install does,
	 * a mounted card with room (1.5 GB, 780 MB free), the media scanner that turns a camera's file
	 * address into a content one, and the activation fallback pointing at this machine's
	 * stand-in (never the fixed IP).
	 */
	public static void setUpDevice(Application app) throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 400000, 200000, 200000);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		GameUtil.setStringValueToSharedPrefs(app, "backupip", "http://127.0.0.1/log_event/device/add");
	}

	/**
	 * The media provider, as far as the code uses it: the scan call (MediaStore.scanFile) gives a
	 * content address for each file, and the gallery (insertImage) keeps each image in a file of
	 * the card's Pictures folder, answering its _data and title.
	 */
	public static class MediaScanner extends ContentProvider {
		private int scanned = 0;
		private final Map<Uri, String[]> images = new HashMap<Uri, String[]>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + ++scanned));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE});
			if (images.containsKey(uri)) {
				cursor.addRow(images.get(uri));
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(images.get(uri)[0]), ParcelFileDescriptor.parseMode(mode));
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			String title = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			Uri image = Uri.withAppendedPath(uri, String.valueOf(++scanned));
			images.put(image, new String[] {new File(dir, title).getPath(), title});
			return image;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void invoke(MainGameActivity activity, List<String> words) throws Exception {
		for (Method m : MainGameActivity.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(words.get(0)) && types.length == words.size() - 1) {
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String w = unquote(words.get(i + 1));
					args[i] = types[i] == int.class ? Integer.valueOf(w) : types[i] == boolean.class ? Boolean.valueOf(w) : w;
				}
				Object result = m.invoke(activity, args);
				if (m.getReturnType() != void.class) {
					System.out.println("   -> " + result);
				}
				return;
			}
		}
		throw new IllegalArgumentException("MainGameActivity has no public " + words.get(0) + " with " + (words.size() - 1) + " arguments");
	}

	/**
	 * Runs the main looper, its clock moving with the time that really passes, until nothing new
	 * is printed for the quiet time (at most the quiet time and 60 s more).
	 */
	private void settle() throws InterruptedException {
		long quiet = Long.getLong("quiet", 3000), end = System.currentTimeMillis() + quiet + 60000;
		long last = System.currentTimeMillis(), tick = last;
		int messages = UnityPlayer.messages.size();
		while (System.currentTimeMillis() - last < quiet && System.currentTimeMillis() < end) {
			long now = System.currentTimeMillis();
			ShadowLooper.idleMainLooper(now - tick, TimeUnit.MILLISECONDS);
			tick = now;
			if (printNew() || UnityPlayer.messages.size() != messages) {
				messages = UnityPlayer.messages.size();
				last = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}

	private boolean printNew() {
		boolean any = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!dialogsSeen.contains(d) && d.isShowing()) {
				dialogsSeen.add(d);
				String texts = texts(d.getWindow().getDecorView());
				System.out.println("   [dialog] " + (texts.length() > 0 ? texts : "(no text)"));
				any = true;
			}
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			Toast t = ShadowToast.getLatestToast();
			System.out.println("   [toast] " + (t.getView() != null ? texts(t.getView()) : ShadowToast.getTextOfLatestToast()));
			any = true;
		}
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null) {
			System.out.println("   [activity] " + started.getAction() + " " + started.getDataString() + " " + started.getType());
			any = true;
		}
		return any;
	}

	/** The visible texts of a view tree; clickable ones (buttons) in [brackets]. */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			return t.length() == 0 ? "" : v.isClickable() ? "[" + t + "] " : t + " ";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private void tap(String text) {
		View v = find(text, true);
		if (v == null) {
			v = find(text, false);
		}
		if (v != null) {
			v.performClick();
		} else {
			System.out.println("   (nothing shows " + text + ")");
		}
	}

	/** Sets the text of the view with the R.java id name; sms:PHONE is the last code sent to PHONE. */
	private void type(String idName, String text) throws Exception {
		if (text.startsWith("sms:")) {
			InputStream in = new URL("https://passport-sdk.example/_control/lastCode?un=" + text.substring(4)).openStream();
			JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			text = answer.optJSONObject("data") != null ? answer.getJSONObject("data").getString("code") : "";
		}
		View v = find(idName, false);
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		} else {
			System.out.println("   (no field " + idName + ")");
		}
	}

	/** In the topmost showing dialog that has it: the view showing exactly the text, or the view with that R.java id name. */
	private View find(String text, boolean byText) {
		for (int i = dialogsSeen.size() - 1; i >= 0; i--) {
			Dialog d = dialogsSeen.get(i);
			if (!d.isShowing()) {
				continue;
			}
			if (!byText) {
				int id = d.getContext().getResources().getIdentifier(text, "id", d.getContext().getPackageName());
				if (id != 0 && d.findViewById(id) != null) {
					return d.findViewById(id);
				}
				continue;
			}
			ArrayList<View> found = new ArrayList<View>();
			d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			for (View v : found) { // the view showing exactly the text
				if (((TextView) v).getText().toString().trim().equals(text)) {
					return v;
				}
			}
		}
		return null;
	}

	/** Splits at sep outside "quotes" and {braces}. */
	private static List<String> split(String s, char sep) {
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		int depth = 0;
		for (char c : s.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && c == '{') {
				depth++;
			} else if (!quoted && c == '}') {
				depth--;
			}
			if (c == sep && !quoted && depth == 0) {
				if (sep != ' ' || cur.length() > 0) {
					parts.add(cur.toString());
				}
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		if (sep != ' ' || cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts;
	}

	private static String unquote(String w) {
		return w.length() >= 2 && w.startsWith("\"") && w.endsWith("\"") ? w.substring(1, w.length() - 1) : w;
	}
}
