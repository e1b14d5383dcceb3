/*
 * Drives payment through WeldeNo.onlinePay and WeldeNo.handleCHPayStatus with shadows in place of
 * the SDK's request layer. ShadowPayApi answers order creation from static fields, and
 * ShadowRequestHelper, used by one test, records amounts instead of sending. open() shows the pay
 * dialog with a callback that writes the outcome into "paid", and pay() adds a chosen channel and
 * server order before confirming. Channel results are fed to the payment libraries before
 * confirming. The static fields outlive a test, so setUp resets them.
 */
package com.weldeno.moduel.pay;

import static org.junit.Assert.*;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.unionpay.UPPayAssistEx;
import com.weldeno.account.SdkSession;
import com.weldeno.api.PayCallBack;
import com.weldeno.api.WeldeNo;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.game.EnterGameInfo;
import com.weldeno.moduel.login.LoginApi;
import com.weldeno.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * S7 onlinePay and S8 handleCHPayStatus through WeldeNo. The order request (pay/orderInfo) goes to an
 * address whose prefix the code blanked, so it fails; where a test needs the server's order, it sets
 * ShadowPayApi.order (or .errno) and createOrder answers that instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayJobsTest.ShadowPayApi.class, instrumentedPackages = "com.weldeno.moduel.pay")
public class PayJobsTest {

	/** The game's activity hands its activity results to the SDK, as SDKHelper does. */
	public static class GameActivity extends Activity {
		/**
		 * Results of activities started for payment come back here and reach the SDK through
		 * handleCHPayStatus.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			WeldeNo.handleCHPayStatus(this, data, requestCode, resultCode);
		}
	}

	@Implements(PayApi.class)
	public static class ShadowPayApi {
		static PayChannelInfo order;
		static int errno;
		static String password;

		@Implementation
		protected static void createOrder(int payType, PayInfo info, String couponNo, int couponAmount,
				String payPassword, ResultListener<PayChannelInfo> listener) {
			// Keeps the password passed in so tests can check what the pad handed on.
			password = payPassword;
			// A set order wins over errno. When neither is set, the real createOrder runs through
			// the reflector.
			if (order != null) {
				listener.onResult(order);
			} else if (errno != 0) {
				listener.onError(errno, "error " + errno);
			} else {
				reflector(PayApiReflector.class).createOrder(payType, info, couponNo, couponAmount, payPassword, listener);
			}
		}

		/** The set-password request (also a blanked address) succeeds. */
		@Implementation
		protected static void setPayPassword(Context context, String pwd, ResultListener<JSONObject> listener) {
			listener.onResult(new JSONObject());
		}
	}

	/** Keeps each request's amount ("oa") by its address instead of sending it. */
	@Implements(RequestHelper.class)
	public static class ShadowRequestHelper {
		static Map<String, String> amounts = new HashMap<String, String>();

		@Implementation
		protected static void sendMapAsync(RequestConfig config, ResultListener<Map<String, String>> listener) {
			// Records only the "oa" parameter by address; the listener is never called, so callers
			// see no answer.
			amounts.put(config.getUrl(), config.getParams().get("oa"));
		}

		@Implementation
		protected static void sendJsonArrayAsync(RequestConfig config, ResultListener<JSONArray> listener) {
			amounts.put(config.getUrl(), config.getParams().get("oa"));
		}
	}

	@ForType(PayApi.class)
	interface PayApiReflector {
		@Static
		@Direct
		void createOrder(int payType, PayInfo info, String couponNo, int couponAmount, String payPassword,
				ResultListener<PayChannelInfo> listener);
	}

	private Activity activity;
	private String paid;

	@Before
	public void setUp() {
		// GameActivity makes activity results travel through handleCHPayStatus as in a game.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		SdkSession.initContext(activity);
		SdkSession.getInstance().setAppId(1001);
		// Static shadow fields persist between tests, so each test starts with no order and no
		// error.
		ShadowPayApi.order = null;
		ShadowPayApi.errno = 0;
	}

	@After
	public void tearDown() {
		SdkSession.clear();
	}

	@Test
	public void onlinePayShowsTheOrderAndStaysUsableWhenItsRequestsFail() {
		PayDialog dialog = open();
		// 6.0 yuan buys 60 coins, and the platform coin is the default channel.
		assertEquals("商品:60 【g-1】", text(dialog, "ch_dialog_pay_game_money"));
		assertEquals("￥6.0", text(dialog, "ch_dialog_pay_money"));
		assertEquals("平台币", text(dialog, "ch_dialog_pay_selected_type"));

		// Only the first focus loads the wallet and the coupon list.
		dialog.onWindowFocusChanged(true); // first focus loads wallet and coupons: both fail
		waitFor(() -> dialog.presenter.balanceError && dialog.presenter.couponError);
		assertEquals("无", text(dialog, "ch_dialog_pay_coupon_value"));
		assertEquals("确认支付60个", text(dialog, "ch_dailog_pay_sumbit"));

		// Clearing toasts keeps an earlier balance-failure toast from satisfying the wait.
		ShadowToast.reset();
		click(dialog, "ch_dialog_pay_selected_layout"); // the wallet is fetched again, and fails again
		waitFor(() -> toast() != null && toast().startsWith("获取余额失败:"));
		assertTrue(dialog.isShowing());

		click(dialog, "ch_dialog_pay_close");
		// Closing the dialog reports a cancelled payment.
		assertEquals("failed:支付取消", paid);
	}

	@Test
	public void channelListAndCouponPanelChoose() {
		PayDialog dialog = open();
		Coupon coupon = new Coupon();
		coupon.couponId = "c1";
		coupon.name = "满6减1.5";
		// 150 is in cents, that is 1.5 yuan, and the coupon applies only to channel 24.
		coupon.amount = 150;
		coupon.active = true;
		coupon.channelIds = Arrays.asList("24");
		dialog.presenter.coupons = Arrays.asList(coupon);

		click(dialog, "ch_dialog_pay_selected_layout");
		// Row 1 is channel 24 in the default channel order.
		clickRow(dialog.payTypePanel.getRootView(), "ch_layout_new_pay_select_type_list", 1);
		assertEquals(24, dialog.getSelectedChannel());
		assertEquals("绑银", text(dialog, "ch_dialog_pay_selected_type"));
		assertEquals("c1", dialog.presenter.getSelectedCoupon().couponId); // picked for the new channel

		click(dialog, "ch_dialog_pay_coupon_layout");
		// Tapping the coupon that is already selected unselects it.
		clickRow(dialog.couponPanel.getRootView(), "ch_layout_pay_coupon_item_list", 0); // tap again: unselect
		assertNull(dialog.presenter.getSelectedCoupon());
		assertEquals("确认支付60个", text(dialog, "ch_dailog_pay_sumbit"));
		click(dialog, "ch_dialog_pay_coupon_layout");
		clickRow(dialog.couponPanel.getRootView(), "ch_layout_pay_coupon_item_list", 0);
		assertEquals("-1.5元", text(dialog, "ch_dialog_pay_coupon_value"));
		// (6.0 − 1.5) yuan at 10 coins per yuan gives 45 coins.
		assertEquals("确认支付45个", text(dialog, "ch_dailog_pay_sumbit"));
	}

	@Test
	public void thePayTypesPanelIsRefreshedForAnyValueButCoupons() {
		PayDialog dialog = open();
		PayDialogPagerAdapter pages = (PayDialogPagerAdapter) ((ViewPager) dialog
				.findViewById(id("ch_dialog_pay_parent_pager"))).getAdapter();
		pages.setPage(3);
		// Page 3 shown twice must not build the coupon panel.
		pages.setPage(3); // the same panel again: refreshed in place
		assertNull(dialog.couponPanel);
	}

	@Test
	@Config(shadows = ShadowRequestHelper.class)
	public void orderAndCouponAmountsAreSentInWholeCents() {
		PayDialog dialog = open();
		// Truncating 498.99997 would send 498, so the expected 499 shows the amount is rounded.
		dialog.presenter.getListener().amount = 4.99f; // 4.99f * 100 is just below 499
		dialog.presenter.refresh();
		// The null listener is never used because the recording shadow does not answer.
		PayApi.createOrder(2, dialog.presenter.getListener(), null, 0, null, null);
		assertEquals("499", ShadowRequestHelper.amounts.get("pay/couponList"));
		assertEquals("499", ShadowRequestHelper.amounts.get("pay/orderInfo"));
	}

	@Test
	public void confirmRunsTheRealNameCheckThenTheChannelHandler() {
		// Registers and logs in a user, so the real-name check has an account to look at.
		login();
		SdkSession.getInstance().setPayIdentityType("1"); // real name required before paying
		PayDialog dialog = open();
		click(dialog, "ch_dailog_pay_sumbit");
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(id("ch_dialog_auth_cancel")) != null);

		click(ShadowDialog.getLatestDialog(), "ch_dialog_auth_cancel"); // not now: pay goes on
		// Cancelling the check lets the flow go on to the platform-coin handler.
		assertEquals("平台币余额不足", toast()); // the platform-coin handler checks the balance
		assertTrue(dialog.isShowing());
	}

	@Test
	public void unionPayResultsReachPayCallBackThroughHandleCHPayStatus() {
		// Each row is a result fed to UnionPay and the callback text expected; with no result fed,
		// the payment counts as cancelled.
		String[][] cases = {{"success", "success:SO-1"}, {"fail", "failed:支付失败"}, {null, "failed:支付取消"}};
		for (String[] c : cases) {
			if (c[0] != null) {
				UPPayAssistEx.setResult(c[0], null);
			}
			pay(22, "tn-1");
			waitFor(() -> paid != null);
			assertEquals(c[1], paid);
		}
	}

	@Test
	public void weChatResultCodes() {
		String[][] cases = {{"00", "success:SO-1"}, {"01", "failed:交易状态:失败\n错误码:E1原因:no money"},
				{"02", "failed:交易状态:取消"}, {"03", "failed:交易状态:未知\n错误码:E1原因:no money"}};
		for (String[] c : cases) {
			WechatPayPlugin.setResult(c[0], "E1", "no money");
			// The success code is paid on channel 23 and the others on channel 25.
			pay(c[0].equals("00") ? 23 : 25, "token-1");
			waitFor(() -> paid != null);
			assertEquals(c[1], paid);
		}
	}

	@Test
	public void alipaySignsTheOrderAndReportsItsResult() throws Exception {
		// A fresh 1024-bit RSA key, PKCS#8-encoded in Base64, is given to the order for signing.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		String key = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		// Status 9000 is reported as success.
		PayTask.setResult("resultStatus={9000};memo={};result={}");
		pay(2, "2088", "seller@example.com", key, "http://notify.example/ali");
		waitFor(() -> paid != null);
		assertEquals("success:SO-1", paid);

		// The same payment a second time is expected to be reported as cancelled.
		pay(2, "2088", "seller@example.com", key, "http://notify.example/ali");
		waitFor(() -> paid != null);
		assertEquals("failed:支付取消", paid);
	}

	@Test
	public void boundCoinPayAsksFirstAndReportsTheFailedPaymentRequest() {
		PayDialog dialog = open();
		dialog.presenter.setPayType(24);
		// A balance of 100 covers the 60 coins, so the confirm prompt shows instead of a shortage
		// toast.
		dialog.presenter.bonus = 100;
		// The order has no channel fields; the payment request that follows fails and is reported.
		order();
		click(dialog, "ch_dailog_pay_sumbit");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否支付60绑银币", text(confirm, "ch_dialog_tip_content"));
		click(confirm, "ch_dialog_base_button_style_btn_right");
		waitFor(() -> paid != null);
		assertTrue(paid.startsWith("failed:"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void passwordBranches412And413OpenThePadThatHandsOnSixDigits() {
		PayDialog dialog = open();
		dialog.presenter.setPayType(2);
		// Error 412 shows its message and opens the password pad.
		ShadowPayApi.errno = 412;
		click(dialog, "ch_dailog_pay_sumbit");
		assertEquals("error 412", toast());
		Dialog pad = ShadowDialog.getLatestDialog();
		assertEquals("支付安全确认", text(pad, "ch_dialoog_pay_security_set_title"));

		ShadowPayApi.errno = 413;
		// split("") gives seven one-character strings.
		for (String digit : "1234567".split("")) { // the seventh digit is ignored
			click(pad, "ch_dialoog_pay_security_set_num_" + digit);
		}
		// Six digits submit the order again with them as the password.
		assertEquals("123456", ShadowPayApi.password);
		assertFalse(pad.isShowing());
		Dialog wrong = ShadowDialog.getLatestDialog();
		// Error 413 closes the pad and asks the user to retry.
		assertEquals("支付密码不正确", text(wrong, "ch_dialog_tip_content"));
		click(wrong, "ch_dialog_base_button_style_btn_right"); // 重新输入
		// The retry button reopens the pad.
		assertEquals("支付安全确认", text(ShadowDialog.getLatestDialog(), "ch_dialoog_pay_security_set_title"));
		assertNull(paid);
	}

	@Test
	public void setPasswordPadAsksTwiceAndNeedsTheSameDigits() {
		final String[] set = {null};
		SecurityPasswordDialog.showSetPassword(activity, new PasswordCallback() {
			@Override
			public void onPasswordEntered(String password) {
				set[0] = password;
			}

			@Override
			public void onCancel() {
				set[0] = "cancel";
			}
		});
		// Six digits on the first pad move on to a second pad that asks for confirmation.
		for (char digit : "111111".toCharArray()) {
			click(ShadowDialog.getLatestDialog(), "ch_dialoog_pay_security_set_num_" + digit);
		}
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认支付密码", text(confirm, "ch_dialoog_pay_security_set_title"));
		for (char digit : "111112".toCharArray()) {
			click(confirm, "ch_dialoog_pay_security_set_num_" + digit);
		}
		// A mismatch keeps the confirm pad open for another try.
		assertEquals("请输入相同的支付密码", toast());
		assertTrue(confirm.isShowing());

		for (char digit : "111111".toCharArray()) { // the server sets it: the caller hears the password
			click(confirm, "ch_dialoog_pay_security_set_num_" + digit);
		}
		assertEquals("支付密码设置成功", toast());
		assertFalse(confirm.isShowing());
		assertEquals("111111", set[0]);
	}

	@Test
	public void couponDiscountAndCoinsNeeded() {
		PayDialog dialog = open();
		Coupon coupon = new Coupon();
		coupon.amount = 150;
		// 6.0 − 1.5 = 4.5.
		assertEquals(4.5, dialog.presenter.calcDiscount(coupon), 0);
		dialog.presenter.selectedCoupon = coupon;
		assertEquals(45, dialog.presenter.getMaxCoin());
		coupon.amount = 1000; // larger than the order
		// The discount is not clamped (6.0 − 10.0 = −4.0), but the coins needed stop at 0.
		assertEquals(-4.0, dialog.presenter.calcDiscount(coupon), 0);
		assertEquals(0, dialog.presenter.getMaxCoin());
	}

	@Test
	public void channelListFollowsTheServerOrderOrTheDefault() {
		// The default order maps positions 0–4 to channels 20, 24, 2, 25 and 22.
		assertEquals("{0=20, 1=24, 2=2, 3=25, 4=22}", open().presenter.getPayChannels().toString());
		EnterGameInfo info = new EnterGameInfo();
		// A server list replaces the default order, and its first channel is selected.
		info.payTypes = "[25,2]";
		SdkSession.getInstance().setEnterGameInfo(info);
		PayDialog dialog = open();
		assertEquals("{0=25, 1=2}", dialog.presenter.getPayChannels().toString());
		assertEquals("微信", text(dialog, "ch_dialog_pay_selected_type"));
	}

	// ---- helpers ----

	private PayDialog open() {
		// Reset so each wait sees only this payment's outcome.
		paid = null;
		WeldeNo.onlinePay(activity, "钻石", 6.0f, 60, "g-1", "http://notify.example/pay", new PayCallBack() {
			@Override
			public void success(String orderId) {
				paid = "success:" + orderId;
			}

			@Override
			public void failed(String error) {
				paid = "failed:" + error;
			}
		});
		// Idling lets the pay dialog show before it is read.
		ShadowLooper.idleMainLooper();
		return (PayDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The channels become the server order's channel fields.
	 */
	private void order(String... channels) {
		ShadowPayApi.order = new PayChannelInfo();
		ShadowPayApi.order.id = "SO-1";
		ShadowPayApi.order.type = "0";
		ShadowPayApi.order.channels = Arrays.asList(channels);
	}

	/** Pays the order on the given channel (the server answering with these channel fields). */
	private void pay(int type, String... channels) {
		PayDialog dialog = open();
		dialog.presenter.setPayType(type);
		order(channels);
		click(dialog, "ch_dailog_pay_sumbit");
	}

	/**
	 * Names are "p" plus up to eight digits; only the login result is asserted, the registration's
	 * is not.
	 */
	public static void login() {
		String name = "p" + System.nanoTime() % 100000000L;
		String[] done = new String[1];
		ResultListener<String> listener = new ResultListener<String>() {
			@Override
			public void onResult(String result) {
				done[0] = "ok";
			}

			@Override
			public void onError(int code, String msg) {
				done[0] = msg;
			}
		};
		LoginApi.normalRegister(name, "secret1", listener);
		waitFor(() -> done[0] != null);
		// Cleared so the second wait reacts only to the login answer.
		done[0] = null;
		LoginApi.normalLogin(name, "secret1", listener);
		waitFor(() -> done[0] != null);
		assertEquals("ok", done[0]);
	}

	/**
	 * Up to 500 rounds of idling the main looper and sleeping 20 ms, roughly ten seconds, then a
	 * final check.
	 */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static String toast() {
		return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(id("ch_toast_tv"))).getText().toString();
	}

	public static int id(String name) {
		return ViewUtils.getIdResId(RuntimeEnvironment.getApplication(), name);
	}

	private static String text(Dialog dialog, String name) {
		return ((TextView) dialog.findViewById(id(name))).getText().toString();
	}

	private static void click(Dialog dialog, String name) {
		// Idling after the click runs whatever the click posted.
		dialog.findViewById(id(name)).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void clickRow(View root, String list, int position) {
		// Idling first lets the panel fill its list before a row is built.
		ShadowLooper.idleMainLooper();
		ListView listView = root.findViewById(id(list));
		listView.getAdapter().getView(position, null, listView).performClick();
		ShadowLooper.idleMainLooper();
	}
}
