package com.meldelia.seabattle;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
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
 * word (a number or true/false where the method wants one). More words play the player and the
 * world around the game (README's start section gives each): `tap TEXT`, `type ID TEXT` (`sms:PHONE`
 * types the last code the passport stand-in sent to PHONE), `back`, `drag ID DX DY`, `touch`,
 * `wait S`, `answer [FILE]`, `battery LEVEL STATUS` and `nav URL`. Before the calls the activity is
 * created (as Unity's launch does: onCreate inits the SDK), after each call the main looper runs,
 * its clock moving with the time that really passes, until nothing new has happened for -Dquiet
 * milliseconds (default 3000). Printed: each UnitySendMessage (by the Unity stand-in), each dialog
 * and toast shown (a dialog again when its page changes), each window added over the game and its
 * place, the screen's brightness when it changes, each activity started, and each call's return
 * value.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityStart {
	/**
	 * Dialogs in the order they were first seen showing. roots() and back() rely on this order and
	 * treat the last showing one as topmost.
	 */
	private final List<Dialog> dialogsSeen = new ArrayList<Dialog>();
	/**
	 * Keys are dialog decor views and added windows. Dialogs keep their digit-masked text and
	 * windows their class and place, so each prints only when that changes.
	 */
	private final Map<View, String> shown = new HashMap<View, String>(); // what each dialog and window showed last
	/**
	 * Toasts already printed. If several appear between two passes, only the latest is printed.
	 */
	private int toastsSeen = 0;
	private MainGameActivity activity;
	/**
	 * Starts from the window after setup, so only later changes print.
	 */
	private float brightness;

	@Test
	public void run() throws Exception {
		// Waits for the passport script to exit before the device is set up and the activity is
		// built.
		new ProcessBuilder("bash", "stubs/passport/start.sh").inheritIO().start().waitFor();
		// Must come before the activity is built, so its creation already sees the granted
		// permissions, the mounted card and the backupip value.
		setUpDevice(RuntimeEnvironment.getApplication());
		System.out.println("== start MainGameActivity");
		activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
		brightness = activity.getWindow().getAttributes().screenBrightness;
		// Prints what creation and SDK init show before the first call runs.
		settle();
		// Splits at ';' outside quotes and braces, so a JSON argument may hold ';'. An empty
		// property gives one empty call, which is skipped below.
		for (String call : split(System.getProperty("calls", ""), ';')) {
			if (call.trim().length() == 0) {
				continue;
			}
			System.out.println("== " + call.trim());
			// Runs of spaces give no empty words. words.get(0) always exists here because the call
			// is not blank.
			List<String> words = split(call.trim(), ' ');
			if (words.get(0).equals("tap")) {
				tap(unquote(words.get(1)));
			} else if (words.get(0).equals("type")) {
				type(words.get(1), unquote(words.get(2)));
			} else if (words.get(0).equals("back")) {
				back();
			} else if (words.get(0).equals("drag")) {
				// Looked up by R.java id name only, never by text.
				View v = find(words.get(1), false);
				if (v != null) {
					// DX and DY must be integers; anything else throws and ends the run.
					press(v, Integer.parseInt(words.get(2)), Integer.parseInt(words.get(3)));
				} else {
					System.out.println("   (nothing shows " + words.get(1) + ")");
				}
			} else if (words.get(0).equals("touch")) {
				// Presses the middle of the game screen without moving.
				press(activity.getWindow().getDecorView(), 0, 0);
			} else if (words.get(0).equals("wait")) {
				// Moves the looper clock forward S seconds at once and runs what falls due. No
				// real time passes.
				ShadowLooper.idleMainLooper(Long.parseLong(words.get(1)), TimeUnit.SECONDS);
			} else if (words.get(0).equals("answer")) {
				// Without FILE the waiting app answers RESULT_CANCELED.
				answer(words.size() > 1 ? unquote(words.get(1)) : null);
			} else if (words.get(0).equals("battery")) {
				// With scale 100, LEVEL reads as a percent: "battery 15 3" gives 15 of 100.
				Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100);
				battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(words.get(1))).putExtra(BatteryManager.EXTRA_STATUS, Integer.parseInt(words.get(2)));
				// Sticky, so a receiver registered later still gets the last state.
				RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
			} else if (words.get(0).equals("nav")) {
				nav(unquote(words.get(1)));
			} else {
				// Any other first word is taken as a method name of MainGameActivity.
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
		// All permissions the manifest requests, granted together as an install grants them.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Counts are blocks of 4096 bytes: 400000 × 4096 ≈ 1.5 GiB in total, 200000 × 4096 ≈ 780
		// MiB free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 400000, 200000, 200000);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		GameUtil.setStringValueToSharedPrefs(app, "backupip", "http://127.0.0.1/log_event/device/add");
	}

	/**
	 * The media provider, as far as the code uses it: the scan call (MediaStore.scanFile) gives a
	 * content address for each file (a camera writes there), and the gallery (insertImage) keeps
	 * each image in a file of the card's Pictures folder, answering its _data and title.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * One counter shared by call() and insert(), so every image id is unique; the first is 1.
		 */
		private int scanned = 0;
		/**
		 * Address to {file path, title}, the two columns query() answers.
		 */
		private final Map<Uri, String[]> images = new HashMap<Uri, String[]>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			Uri image = Uri.parse("content://media/external/images/media/" + ++scanned);
			images.put(image, new String[] {arg, new File(arg).getName()});
			out.putParcelable(Intent.EXTRA_STREAM, image);
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * Projection, selection and order are ignored. An unknown address gives an empty cursor,
		 * not null.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE});
			if (images.containsKey(uri)) {
				cursor.addRow(images.get(uri));
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The address must come from call() or insert(); the file opens in the mode asked,
			// e.g. "w" for a camera's write.
			return ParcelFileDescriptor.open(new File(images.get(uri)[0]), ParcelFileDescriptor.parseMode(mode));
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// DISPLAY_NAME becomes the file name under Pictures. The file itself is only made when
			// it is opened for writing.
			String title = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			// Appended to the address given, with the next number of the shared counter.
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
		// getMethods() includes inherited public methods. The first with the right name and
		// argument count wins, so overloads with equal counts are picked in no fixed order.
		for (Method m : MainGameActivity.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (m.getName().equals(words.get(0)) && types.length == words.size() - 1) {
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String w = unquote(words.get(i + 1));
					// Only int and boolean are converted; every other parameter gets the String.
					// Boolean.valueOf gives false for anything but "true" in any case.
					// Integer.valueOf throws on a non-number.
					args[i] = types[i] == int.class ? Integer.valueOf(w) : types[i] == boolean.class ? Boolean.valueOf(w) : w;
				}
				// An exception thrown by the method arrives wrapped in InvocationTargetException
				// and ends the run.
				Object result = m.invoke(activity, args);
				// Void methods print nothing; a null return prints "null".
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
		// At most quiet + 60 s in all, even if something keeps happening. With the default that is
		// 63 s.
		long quiet = Long.getLong("quiet", 3000), end = System.currentTimeMillis() + quiet + 60000;
		// last is when something new last happened; tick is how far the looper clock has been
		// moved.
		long last = System.currentTimeMillis(), tick = last;
		int messages = UnityPlayer.messages.size();
		while (System.currentTimeMillis() - last < quiet && System.currentTimeMillis() < end) {
			long now = System.currentTimeMillis();
			// Moves the looper clock by the real time since the last pass, so timers fire in step
			// with the wall clock.
			ShadowLooper.idleMainLooper(now - tick, TimeUnit.MILLISECONDS);
			tick = now;
			// Unity's messages are printed elsewhere, so their count is watched here as well.
			if (printNew() || UnityPlayer.messages.size() != messages) {
				messages = UnityPlayer.messages.size();
				last = System.currentTimeMillis();
			}
			// Twenty milliseconds between passes.
			Thread.sleep(20);
		}
	}

	private boolean printNew() {
		boolean any = false;
		// Every dialog ever shown; hidden ones are skipped here but stay in dialogsSeen.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (!d.isShowing()) {
				continue;
			}
			// A list, not a set, because roots() and back() need the order of first showing.
			if (!dialogsSeen.contains(d)) {
				dialogsSeen.add(d);
			}
			View decor = d.getWindow().getDecorView();
			WebView web = webView(decor);
			if (web != null) { // a browser loads each page it is sent to: its client hears it start and finish
				shadowOf(web).performSuccessfulPageLoadClientCallbacks();
			}
			// Digits become '#': "Resend (59)" and "Resend (58)" are both "Resend (#)". put()
			// returns null the first time, so a new dialog always prints.
			String texts = texts(decor), page = texts.replaceAll("\\d+", "#");
			// printed again when it shows another page, not each time a countdown's number changes
			if (!page.equals(shown.put(decor, page))) {
				System.out.println("   [dialog] " + (texts.length() > 0 ? texts : "(no text)"));
				any = true;
			}
		}
		for (View w : windows()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
			// Class name plus x,y, so a window that moves prints again.
			String place = w.getClass().getSimpleName() + " " + lp.x + "," + lp.y;
			if (!place.equals(shown.put(w, place))) {
				System.out.println("   [window] " + place);
				any = true;
			}
		}
		float now = activity.getWindow().getAttributes().screenBrightness;
		if (now != brightness) {
			brightness = now;
			System.out.println("   [screen] brightness " + brightness);
			any = true;
		}
		// The shown count only grows, so comparing it with toastsSeen finds new toasts.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			Toast t = ShadowToast.getLatestToast();
			// A toast with its own view prints that view's texts; otherwise it prints the text set
			// on it.
			System.out.println("   [toast] " + (t.getView() != null ? texts(t.getView()) : ShadowToast.getTextOfLatestToast()));
			any = true;
		}
		// Taking the intent removes it from the queue, so each start prints once, one per pass.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null) {
			System.out.println("   [activity] " + started.getAction() + " " + started.getDataString() + " " + started.getType());
			any = true;
		}
		return any;
	}

	/** The visible texts of a view tree; clickable ones (buttons) in [brackets]. */
	private static String texts(View v) {
		// GONE or INVISIBLE subtrees add nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A web view shows as its URL; its children are not walked.
		if (v instanceof WebView) {
			return "{web " + ((WebView) v).getUrl() + "} ";
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			// Empty texts are dropped; every piece ends in one space.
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
		// Exact text is tried first, then the same word as an id name.
		View v = find(text, true);
		if (v == null) {
			v = find(text, false);
		}
		while (v != null && !v.isClickable() && v.getParent() instanceof View) { // a finger's tap reaches the nearest clickable view
			v = (View) v.getParent();
		}
		if (v != null) {
			v.performClick();
		} else {
			// Nothing is clicked and the run goes on.
			System.out.println("   (nothing shows " + text + ")");
		}
	}

	/** Sets the text of the view with the R.java id name; sms:PHONE is the last code sent to PHONE. */
	private void type(String idName, String text) throws Exception {
		if (text.startsWith("sms:")) {
			// Asks the passport service for the last code sent to the phone after "sms:".
			InputStream in = new URL("https://passport-sdk.example/_control/lastCode?un=" + text.substring(4)).openStream();
			// "\A" makes the whole body one token. An empty body throws NoSuchElementException.
			JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			// No data object means an empty text is typed.
			text = answer.optJSONObject("data") != null ? answer.getJSONObject("data").getString("code") : "";
		}
		View v = find(idName, false);
		// Any TextView takes the text, not only an input field.
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		} else {
			System.out.println("   (no field " + idName + ")");
		}
	}

	/**
	 * In the topmost showing dialog that has it, else in a window added over the game: the view
	 * showing exactly the text, or the view with that R.java id name.
	 */
	private View find(String text, boolean byText) {
		for (View root : roots()) {
			if (!byText) {
				// The id is looked up per root but is the same each time; 0 means no such name.
				int id = activity.getResources().getIdentifier(text, "id", activity.getPackageName());
				if (id != 0 && root.findViewById(id) != null) {
					return root.findViewById(id);
				}
				continue;
			}
			ArrayList<View> found = new ArrayList<View>();
			// findViewsWithText matches case-insensitive parts of a text, hence the exact check
			// below.
			root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			for (View v : found) { // the view showing exactly the text
				if (((TextView) v).getText().toString().trim().equals(text)) {
					return v;
				}
			}
		}
		return null;
	}

	/** The showing dialogs' windows, topmost first, then the windows added over the game. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		// Backwards, so the last-shown dialog that still shows comes first.
		for (int i = dialogsSeen.size() - 1; i >= 0; i--) {
			if (dialogsSeen.get(i).isShowing()) {
				roots.add(dialogsSeen.get(i).getWindow().getDecorView());
			}
		}
		roots.addAll(windows());
		return roots;
	}

	/** The windows added over the game (not an activity's or a dialog's). */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		// Every view added through the activity's window manager, including the activity's own
		// DecorView.
		for (View w : ((ShadowWindowManagerImpl) shadowOf((WindowManagerImpl) activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			// Matched by class-name ending, because DecorView is not public API.
			if (!w.getClass().getName().endsWith("DecorView")) {
				windows.add(w);
			}
		}
		return windows;
	}

	/** The back key pressed and released on the topmost showing dialog's window, else on the game's screen. */
	private void back() {
		View root = activity.getWindow().getDecorView();
		// The last showing dialog in dialogsSeen wins; with none showing, the game screen.
		for (Dialog d : dialogsSeen) {
			root = d.isShowing() ? d.getWindow().getDecorView() : root;
		}
		// Down then up, as a real key press; handlers that act on release need the up event.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A finger presses the middle of the view, moves dx, dy pixels and lets go, in the view's window. */
	private static void press(View v, int dx, int dy) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Middle in window coordinates: a view at 100,40 sized 200×80 gives 200,80.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		// Move at t+100 and up at t+200 are event times only; no real time passes between them.
		long t = SystemClock.uptimeMillis();
		// Sent to the root, so the window's own touch routing picks the target.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/**
	 * The app started last for a result answers: with FILE, OK as it would (a camera writes it to
	 * the EXTRA_OUTPUT address, a gallery answers its address as data); without, the player backs out.
	 */
	private void answer(String file) throws Exception {
		ShadowActivity.IntentForResult last = null, next;
		// Drains the whole queue and keeps the latest start with a request code of 0 or more.
		// Plain starts carry -1. Older requests cannot be answered after this.
		while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) { // the latest comes first
			last = last == null && next.requestCode >= 0 ? next : last;
		}
		if (last == null) {
			System.out.println("   (no app waits for an answer)");
			return;
		}
		Intent data = null;
		// An EXTRA_OUTPUT address marks a camera request; otherwise it is answered as a gallery.
		Uri output = last.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (file != null && output != null) {
			OutputStream out = activity.getContentResolver().openOutputStream(output);
			// A missing FILE throws NoSuchFileException and ends the run.
			Files.copy(Paths.get(file), out);
			out.close();
		} else if (file != null) {
			data = new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile()));
		}
		// The camera answers RESULT_OK with no data, only the written file.
		shadowOf(activity).receiveResult(last.intent, file != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}

	/**
	 * The topmost dialog's web view goes to the URL as a browser would: the address the page
	 * redirects to (or the URL) goes to the code's web view client, and is loaded unless it takes it.
	 */
	private void nav(String url) throws Exception {
		WebView web = null;
		// The first root with a web view, so the topmost showing dialog wins.
		for (View root : roots()) {
			if ((web = webView(root)) != null) {
				break;
			}
		}
		if (web == null) {
			System.out.println("   (no web page shows)");
			return;
		}
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so only the first Location is used; one hop at most.
		page.setInstanceFollowRedirects(false);
		// Sends the request; the body is never read.
		page.getResponseCode();
		String to = page.getHeaderField("Location") != null ? page.getHeaderField("Location") : url;
		page.disconnect();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// With no client, or one that does not take the address, the view loads it itself.
		if (client == null || !client.shouldOverrideUrlLoading(web, to)) {
			web.loadUrl(to);
		}
	}

	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		// Depth-first; the first web view found wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView web = webView(((ViewGroup) v).getChildAt(i));
			if (web != null) {
				return web;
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
			// Quote marks stay in the word; unquote() removes them later.
			if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && c == '{') {
				depth++;
			} else if (!quoted && c == '}') {
				depth--;
			}
			if (c == sep && !quoted && depth == 0) {
				// For ' ' empty parts are dropped; for ';' they are kept, so "a;;b" gives three
				// calls, the middle one empty.
				if (sep != ' ' || cur.length() > 0) {
					parts.add(cur.toString());
				}
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		// Same rule for the last part: an empty string split at ';' gives [""], at ' ' gives [].
		if (sep != ' ' || cur.length() > 0) {
			parts.add(cur.toString());
		}
		return parts;
	}

	private static String unquote(String w) {
		// Only a full pair is removed: "\"a b\"" gives a b, a lone quote stays.
		return w.length() >= 2 && w.startsWith("\"") && w.endsWith("\"") ? w.substring(1, w.length() - 1) : w;
	}
}
