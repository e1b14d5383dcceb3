/*
 * Drives the floating ball, its menu dialog, web dialogs, float messages and the JS bridge after a
 * real register followed by WeldeNo.login's auto login. The Sdk rule builds a GameActivity, sets
 * the session's app id and key and resets the menu before each test; after it, the switch button
 * is disabled and the modules released. ShadowPostWebView keeps the URL of each postUrl, so menu
 * items loaded by POST can be checked. The static helpers are shared with other test classes in
 * the package; waitFor pumps the main looper in 20 ms steps alongside real sleeps, so delayed UI
 * work and network answers both get time.
 */
package com.weldeno.moduel.floatview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.LoginCallBack;
import com.weldeno.api.WeldeNo;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.login.AccountInfo;
import com.weldeno.moduel.login.LoginApi;
import com.weldeno.moduel.session.SessionUtils;
import com.weldeno.moduel.web.CHWebView;
import com.weldeno.moduel.web.JsBridge;
import com.weldeno.util.ViewUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * S10 (floating ball, menu, web dialogs, float messages, JS bridge) and the web part of S8, after a
 * real login against the passport stand-in. Pages are not fetched: a test plays a page's part by
 * calling the WebViewClient, the WebChromeClient or the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatJobsTest.ShadowPostWebView.class)
public class FloatJobsTest {

    /** Robolectric's WebView ignores postUrl: this one records it. */
    @Implements(WebView.class)
    public static class ShadowPostWebView extends ShadowWebView {
        /**
         * Last URL given to postUrl; the posted body is not kept.
         */
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            posted = url;
        }
    }

    /** The game's activity hands its results to the SDK, as SDKHelper does. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Lets results of activities started for result, such as the file chooser, reach the
            // SDK; the file-chooser test depends on this.
            WeldeNo.handleCHPayStatus(this, data, requestCode, resultCode);
        }
    }

    /** The game's activity and session before each test; after it, what the test left released. */
    public static class Sdk extends ExternalResource {
        /**
         * Rebuilt before each test; the helpers that take an activity get this one.
         */
        public Activity activity;

        @Override
        protected void before() {
            activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            SdkSession.initContext(activity);
            SdkSession.getInstance().setAppId(1001);
            SdkSession.getInstance().setAppKey("test-key");
            // Keeps a menu parsed during an earlier test's login from carrying over.
            FloatMenuController.parseMenuJson(null); // the default menu, until a login brings its own
        }

        @Override
        protected void after() {
            // Turned off so the next test's menu hides the switch, as the first test expects GONE.
            WeldeNo.setSwitchEnable(false, null);
            SessionUtils.releaseModules(); // ball, dialogs, pending message, session
        }
    }

    /**
     * Address prefix of the SDK's pages; loaded URLs are compared against it.
     */
    static final String SITE = "https://passport-sdk.vendorsite.example/";
    @Rule
    public final Sdk sdk = new Sdk();

    @Test
    public void afterLoginTheBallShowsAndItsTapOpensTheMenuOnItsFirstPage() {
        login(sdk.activity);
        // A parent means login attached the ball's view to a window.
        assertNotNull(ball().getParent());

        FloatMenuDialog menu = tapBall();
        ListView list = (ListView) menu.findViewByName("ch_float_menu_lv");
        // The default menu has five items; index 4 is the last.
        assertEquals(5, list.getCount());
        assertEquals("论坛", ((MenuItem) list.getItemAtPosition(4)).title);
        // The first item loads by GET, its parameters in a data query.
        assertTrue(url(menu).startsWith(SITE + "account/center?data="));
        assertEquals(View.GONE, menu.findViewByName("ch_float_layout_switch").getVisibility());
    }

    @Test
    public void menuItemsLoadTheirPagesAndTheTitleBarGoesBackHomeAndRefreshes() {
        login(sdk.activity);
        FloatMenuDialog menu = tapBall();
        CHWebView web = menu.webController.webView;
        ListView list = (ListView) menu.findViewByName("ch_float_menu_lv");

        // Item 4 loads by POST, so its URL shows only in the shadow's posted field, not in getUrl.
        list.getChildAt(4).performClick();
        assertEquals(SITE + "wap/forum", ((ShadowPostWebView) Shadow.extract(web)).posted);
        // Item 1 loads by GET, so getUrl shows it.
        list.getChildAt(1).performClick();
        assertTrue(url(menu).startsWith(SITE + "pop/wapMsg?data="));

        // Returning true means the client took the link over and loaded it into the same web view
        // itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "article/index"));
        assertEquals(SITE + "article/index", web.getUrl());
        // Makes canGoBack true so the back button's goBack is counted below.
        shadowOf(web).setCanGoBack(true); // the page's history
        menu.findViewByName("ch_float_title_back").performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Home returns to the current menu item's page, item 1, not to the first item.
        menu.findViewByName("ch_float_title_home").performClick();
        assertTrue(url(menu).startsWith(SITE + "pop/wapMsg?data="));
        menu.findViewByName("ch_float_title_refresh").performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void theSwitchButtonShowsAfterSetSwitchEnableAndRunsItsRunnable() {
        login(sdk.activity);
        boolean[] ran = {false};
        // The runnable is kept for the menu's switch button; the rule's after() clears it.
        WeldeNo.setSwitchEnable(true, () -> ran[0] = true);
        FloatMenuDialog menu = tapBall();
        View switchView = menu.findViewByName("ch_float_layout_switch");
        assertEquals(View.VISIBLE, switchView.getVisibility());

        switchView.performClick();
        assertTrue(ran[0]);
        // Running the switch also dismisses the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void aMessageFetchedOnTheHeartbeatShowsItsBubbleWhichOpensItsPage() {
        login(sdk.activity);
        boolean[] entered = {false};
        WeldeNo.enterGame(sdk.activity, "s1", "1", "role", "r1", 10, new EnterGameCallBack() {
            public void success() { entered[0] = true; }
            public void exit() { }
        });
        // Entering the game must succeed before the heartbeat broadcast is sent.
        waitFor(() -> entered[0]);

        // The heartbeat broadcast leads to a message fetch; the bubble appears once the answer is
        // shown.
        sdk.activity.sendBroadcast(new Intent("ch_game_heart"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatMsgDialog);
        Dialog bubble = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) find(bubble, "ch_float_msg_tv")).getText().toString().contains("新手礼包"));

        // Tapping the bubble closes it and opens the menu on the message's page, the gift list.
        find(bubble, "ch_float_msg_layout").performClick();
        assertFalse(bubble.isShowing());
        waitFor(() -> FloatMenuDialog.isMenuShowing() && url(menu()) != null);
        assertTrue(url(menu()).startsWith(SITE + "gift/giftList?data="));
    }

    @Test
    public void aPagesCloseWindowUrlClosesItsDialog() {
        // showUrl idles the looper, so the dialog and its web view exist on return.
        CHWebView web = showUrl(sdk.activity, SITE + "pop/wapMsg");
        assertEquals(SITE + "pop/wapMsg", web.getUrl());

        // The closeWindow address is on another host than SITE; intercepting it still dismisses
        // the web dialog and clears BaseWebDialog's instance.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://passport-sdk.sdkvendor.example/sdk/closeWindow"));
        assertFalse(BaseWebDialog.hasInstance());
    }

    @Test
    public void theJsBridgeAnswersTheSessionsValuesAndReportsAFailedCardOrder() {
        String name = login(sdk.activity);
        CHWebView web = showUrl(sdk.activity, SITE + "pop/wapMsg");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A page start on SITE marks the bridge as serving an SDK page, which the password and
        // auto-token getters below rely on.
        client.onPageStarted(web, web.getUrl(), null); // the SDK's page loads
        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("JSInterface");
        SdkSession session = SdkSession.getInstance();
        AccountInfo account = UserDao.findUserByName(sdk.activity, name);

        // Each getter mirrors the session or the stored account of the user just logged in.
        assertEquals(name, js.getUserName());
        assertEquals(session.getUserId(), js.getUserId());
        assertEquals(session.getToken(), js.getToken());
        assertEquals(account.password, js.getPwd());
        assertEquals(account.authToken, js.getAutoToken());
        assertEquals(1001, js.getAppId());
        assertEquals("test-key", js.getAppKey());

        // a link leads to another site's page: the stored password and auto token stay with the SDK's pages
        client.shouldOverrideUrlLoading(web, "https://www.example.com/");
        // The outside link loads in this web view; its page start takes the bridge off SDK pages.
        client.onPageStarted(web, web.getUrl(), null);
        assertNull(js.getPwd());
        assertNull(js.getAutoToken());

        // Reset so an earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        // A card order (type 2) that fails must be reported by a toast.
        js.actPay("{\"type\":2,\"money\":6,\"money_desc\":\"card\",\"msg_id\":\"1\",\"rwi\":\"2\"}");
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aPagesFileChooserGetsThePickedImageThroughHandleCHPayStatus() {
        CHWebView web = showUrl(sdk.activity, SITE + "account/center");
        Uri[][] picked = {null};
        // The lambda plays the page's ValueCallback and keeps the Uri array it gets.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);

        ShadowActivity.IntentForResult chooser = shadowOf(sdk.activity).getNextStartedActivityForResult();
        assertEquals(10000, chooser.requestCode);
        Uri image = Uri.parse("content://media/external/images/1");
        // receiveResult calls GameActivity.onActivityResult with request code 10000, which passes
        // the data through handleCHPayStatus to the chooser callback.
        shadowOf(sdk.activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);
    }

    // ---- helpers, also used by FloatRulesTest and GiftJobsTest ----

    /** The game's login: a saved account, WeldeNo.login's auto login, then its after-login steps. */
    public static String login(Activity activity) {
        // A time-derived name of at most eight digits keeps accounts distinct across tests.
        String name = "f" + System.nanoTime() % 100000000L;
        String[] result = {null};
        LoginApi.normalRegister(name, "secret1", new ResultListener<String>() {
            public void onResult(String s) { result[0] = "ok"; }
            public void onError(int code, String msg) { result[0] = msg; }
        });
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        // Loads the stored accounts into the session, so WeldeNo.login finds the new one to log in
        // with.
        SdkSession.getInstance().setAccountList(UserDao.listUsers(activity));

        result[0] = null;
        // The callback records "in", the error text or "exit"; only "in" passes.
        WeldeNo.login(activity, new LoginCallBack() {
            public void success(String userName, String sid, String orderNo) { result[0] = "in"; }
            public void failed(String error) { result[0] = error; }
            public void exit() { result[0] = "exit"; }
        }, true, false);
        waitFor(() -> result[0] != null);
        assertEquals("in", result[0]);
        return name;
    }

    static FloatView ball() {
        // Reads FloatWindowManager's private static instance by reflection; null when no ball has
        // been shown.
        FloatWindowManager manager = ReflectionHelpers.getStaticField(FloatWindowManager.class, "instance");
        return manager == null ? null : manager.floatView;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A one-pointer event at (x, y) whose down time and event time are both now, dispatched
        // straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Down and up at one point count as a tap, not a drag; then waits until the menu shows and its
     * web view has a URL.
     */
    static FloatMenuDialog tapBall() {
        touch(ball(), MotionEvent.ACTION_DOWN, 300, 400);
        touch(ball(), MotionEvent.ACTION_UP, 300, 400);
        waitFor(() -> FloatMenuDialog.isMenuShowing() && url(menu()) != null);
        return menu();
    }

    static FloatMenuDialog menu() {
        // Throws ClassCastException if the current web dialog is not a menu.
        return (FloatMenuDialog) BaseWebDialog.current;
    }

    static String url(BaseWebDialog dialog) {
        // Null until the web view has loaded something, which tapBall waits for.
        return dialog.webController.webView.getUrl();
    }

    static CHWebView showUrl(Activity activity, String url) {
        WebFloatDialog.showUrl(activity, url);
        ShadowLooper.idleMainLooper();
        // Throws if showUrl left no current dialog.
        return BaseWebDialog.current.webController.webView;
    }

    static View find(Dialog dialog, String name) {
        // Looks the id up by resource name at run time.
        return dialog.findViewById(ViewUtils.getIdResId(dialog.getContext(), name));
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms looper time plus 20 ms sleep, about 10 s of real time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checked once more so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
