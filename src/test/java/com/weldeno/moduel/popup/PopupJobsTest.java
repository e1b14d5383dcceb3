/*
 * Drives the activity popup through the SDK entry point and the JS bridge's actPay card-order path
 * under Robolectric. It then builds a PayLauncher on the bridge's own page controller to check
 * that channel results come back to that page as toasts. Each test starts from a fresh game
 * activity with a session of app id 1001, and the session is cleared afterwards.
 */
package com.weldeno.moduel.popup;

import static com.weldeno.moduel.pay.PayJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unionpay.UPPayAssistEx;
import com.weldeno.account.SdkSession;
import com.weldeno.api.WeldeNo;
import com.weldeno.moduel.floatview.FloatMenuDialog;
import com.weldeno.moduel.floatview.WebFloatController;
import com.weldeno.moduel.floatview.WebFloatDialog;
import com.weldeno.moduel.pay.PayJobsTest;
import com.weldeno.moduel.web.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/** S9 showActDialog and the JS bridge's card-order pay (actPay -> PayLauncher). */
@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(PayJobsTest.GameActivity.class).setup().get();
		// The session needs the context before any SDK call, and tearDown clears it so no login or
		// app id leaks into the next test.
		SdkSession.initContext(activity);
		SdkSession.getInstance().setAppId(1001);
	}

	@After
	public void tearDown() {
		SdkSession.clear();
	}

	@Test
	public void showActDialogAsksIsPushAndOpensTheActivityPopup() {
		login();
		WeldeNo.showActDialog(activity);
		// The popup opens asynchronously, so the test waits for a FloatMenuDialog to become the
		// latest dialog before asserting that it shows.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FloatMenuDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void actPayReachesPayLauncherAndItsChannelsReportToThePage() throws Exception {
		WebFloatDialog.showUrl(activity, "https://passport-sdk.vendorsite.example/pop/wapMsg");
		Dialog page = ShadowDialog.getLatestDialog();
		// The page's WebView is the first child of the ch_float_web_container view, and the bridge
		// is read back from it under the JavaScript name JSInterface.
		WebView web = (WebView) ((ViewGroup) page.findViewById(id("ch_float_web_container"))).getChildAt(0);
		JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("JSInterface");

		// The card order goes to an address whose prefix the code blanked: its error is shown.
		bridge.actPay("{\"type\":22,\"money\":6,\"money_desc\":\"月卡\",\"msg_id\":\"m1\",\"rwi\":\"r1\"}");
		waitFor(() -> toast() != null);

		// host is private, so reflection hands PayLauncher the same WebFloatController that the
		// bridge reports through, and results reach the page that is shown.
		Field host = JsBridge.class.getDeclaredField("host");
		host.setAccessible(true);
		CardOrderInfo info = new CardOrderInfo();
		info.payType = 22;
		PayLauncher launcher = new PayLauncher(activity, info, (WebFloatController) host.get(bridge));
		// The UnionPay answer is preset before startPay runs, and the list passes the order number
		// followed by the channel's token.
		UPPayAssistEx.setResult("success", null);
		launcher.startPay(Arrays.asList("SO-9", "tn-9")); // UnionPay answers through handleCHPayStatus
		waitFor(() -> "支付成功".equals(toast()));

		// The same launcher and info are reused with payType 25 and no answer preset for that
		// channel.
		info.payType = 25;
		launcher.startPay(Arrays.asList("SO-9", "token-9"));
		waitFor(() -> "支付取消".equals(toast()));
		page.dismiss();
	}
}
