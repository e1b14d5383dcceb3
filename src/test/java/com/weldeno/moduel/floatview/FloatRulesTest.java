/*
 * Checks the rules under the ball and its menu, mostly without a login: docking after a drag, the
 * place kept across hide and show, a message held while the menu shows, parsing of a login's menu
 * JSON with fallback to the defaults, and URL interception, closing and retry in the menu's web
 * view. It reuses FloatJobsTest's Sdk rule, its postUrl shadow and its static helpers.
 */
package com.weldeno.moduel.floatview;

import static com.weldeno.moduel.floatview.FloatJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.weldeno.account.UserPrefs;
import com.weldeno.moduel.web.CHWebView;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The rules the floating ball and its menu rest on: docking, pending messages, the menu's items, URL handling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatJobsTest.ShadowPostWebView.class)
public class FloatRulesTest {

    @Rule
    public final Sdk sdk = new Sdk();

    @Test
    public void theBallDocksToTheNearerEdgeAndKeepsItsPlaceAcrossHideAndShow() {
        FloatWindowManager.showFloat(sdk.activity);
        FloatView ball = ball();
        // With no saved place the ball first sits on the right at y 400.
        assertTrue(ball.isOnRightSide()); // first run: the saved default
        assertEquals(400, (int) ball.getFloatY());

        touch(ball, MotionEvent.ACTION_DOWN, 300, 400);
        // Dragged from (300, 400) to (100, 300); on release it goes to the nearer left edge, x 0,
        // keeping y 300.
        touch(ball, MotionEvent.ACTION_MOVE, 100, 300);
        touch(ball, MotionEvent.ACTION_UP, 100, 300);
        assertTrue(ball.isLeft());
        assertEquals(0, (int) ball.getFloatX());
        assertEquals(300, (int) ball.getFloatY());
        assertFalse(ball.isDocked());
        // Docking waits on a delay; 3 s of looper time covers it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(ball.isDocked());
        assertFalse(BaseWebDialog.hasInstance()); // a drag is no tap

        FloatWindowManager.hideFloat();
        // Hiding the ball leaves the float filter preference off.
        assertFalse(UserPrefs.isFloatFilterOn(sdk.activity));
        FloatWindowManager.showFloat(sdk.activity);
        // The left side and y 300 from the drag come back after showing again.
        assertTrue(ball().isLeft());
        assertEquals(300, (int) ball().getFloatY());

        tapBall(); // a docked ball wakes and opens the menu
        assertFalse(ball().isDocked());
    }

    @Test
    public void aMessageWaitsWhileTheMenuShowsAndItsBubbleDismissesItself() throws Exception {
        FloatWindowManager.showFloat(sdk.activity);
        new FloatMenuDialog(sdk.activity).show();
        // Two messages: the first with type, id and empty method, the second with only a
        // description.
        new MsgFetchListener().onResult(new JSONArray(
                "[{\"msg_type\":1,\"msg_desc\":\"first\",\"msg_id\":7,\"method\":\"\"},{\"msg_desc\":\"second\"}]"));
        // The menu is showing, so the message is held rather than shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof FloatMsgDialog);

        menu().dismiss();
        // An empty fetch does not drop the held first message.
        new MsgFetchListener().onResult(new JSONArray()); // nothing new: the first stays pending
        FloatMsgManager.showOrFetchMsg();
        FloatMsgDialog bubble = (FloatMsgDialog) ShadowDialog.getLatestDialog();
        assertTrue(bubble.isShowing());
        assertEquals("first", bubble.msg.desc);
        assertEquals(7, bubble.msg.msgId);
        // An empty method becomes "get".
        assertEquals("get", bubble.msg.httpMethod);
        // Returns false because the bubble already took the pending message.
        assertFalse(FloatMsgManager.showPending(sdk.activity, ball())); // shown once only

        // The bubble dismisses itself within 4 s of looper time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(bubble.isShowing());
    }

    @Test
    public void theMenuTakesTheLoginsItemsOrFallsBackToTheDefaults() {
        // A valid list replaces the defaults and keeps each item's name, url, method and type.
        FloatMenuController.parseMenuJson("[{\"name\":\"商城\",\"url\":\"https://shop.example/\",\"method\":\"plain\",\"type\":8}]");
        MenuItem item = FloatMenuController.menuItems.get(0);
        assertEquals(1, FloatMenuController.menuItems.size());
        assertEquals("商城", item.title);
        assertEquals("https://shop.example/", item.url);
        assertEquals("plain", item.method);
        assertTrue(FloatMenuController.hasMenuType(8));
        assertFalse(FloatMenuController.hasMenuType(1));
        // Type 8 gets the generic icon.
        assertEquals("ch_float_icon_else", MenuConfig.getItem(8).iconName);

        // Empty, malformed, empty-array and non-object input each leave the five defaults, whose
        // last item loads by post.
        for (String bad : new String[]{"", "{not json", "[]", "[\"商城\"]"}) {
            FloatMenuController.parseMenuJson(bad);
            assertEquals(5, FloatMenuController.menuItems.size());
            assertEquals("post", FloatMenuController.menuItems.get(4).method);
        }
        assertEquals(Color.parseColor("#333333"), MenuConfig.getTextColor(sdk.activity));
    }

    @Test
    public void aPlainPagesHomeButtonGoesBackToItsAddress() {
        CHWebView web = showUrl(sdk.activity, SITE + "wap/protocol");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "article/index");
        // Home goes back to the address the dialog opened with, not the link followed since.
        BaseWebDialog.current.findViewByName("ch_float_title_home").performClick();
        assertEquals(SITE + "wap/protocol", web.getUrl());
    }

    @Test
    public void pagesUrlsAreInterceptedClosedOrLoadedAndAFailedPageIsRetried() {
        FloatWindowManager.showFloat(sdk.activity);
        FloatMenuDialog menu = tapBall();
        CHWebView web = menu.webController.webView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        ((ListView) menu.findViewByName("ch_float_menu_lv")).getChildAt(2).performClick();
        assertTrue(web.getUrl().startsWith(SITE + "gift/giftList?data="));
        // The file URL is intercepted; once the looper runs, the menu is back on its first item.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://file/findAccountList.html?account=a"));
        ShadowLooper.idleMainLooper(); // back on the first item
        assertTrue(web.getUrl().startsWith(SITE + "account/center?data="));

        // The caohua scheme is consumed without loading, so the page stays on the account center.
        assertTrue(client.shouldOverrideUrlLoading(web, "caohua://pay"));
        assertTrue(web.getUrl().startsWith(SITE + "account/center"));
        // A link to another host loads in place, and a wap_token cookie is set for it.
        client.shouldOverrideUrlLoading(web, "https://wap.vendorsite.example/forum/1");
        assertEquals("https://wap.vendorsite.example/forum/1", web.getUrl());
        assertTrue(CookieManager.getInstance().getCookie("wap.sdkvendor.example/forum").contains("wap_token="));

        // The error marks an error page; after a page start, refresh loads the failed URL again.
        client.onReceivedError(web, -2, "offline", SITE + "gift/giftList");
        assertTrue(web.isErrorPage());
        client.onPageStarted(web, web.getUrl(), null);
        menu.findViewByName("ch_float_title_refresh").performClick();
        assertEquals(SITE + "gift/giftList", web.getUrl());

        // A page start on the closeWindow address closes the menu.
        client.onPageStarted(web, "https://passport-sdk.sdkvendor.example/sdk/closeWindow", null);
        assertFalse(menu.isShowing());
    }
}
