/*
 * Runs each login screen through WeldeNo.login and checks what the user sees and what the
 * LoginCallBack hears. Outcomes arrive as the space-separated "events" string built in
 * LoginTestBase, so an exact match also proves that no extra success, failure or exit was
 * reported. Accounts come from register(), which saves them locally as the newest. Web pages are
 * played by asking the server for the redirect and handing that URL to the dialog's WebViewClient.
 * Server behaviour for a given account is set through the control endpoint.
 */
package com.weldeno.moduel.login;

import static com.weldeno.api.CoreTestSupport.activity;
import static com.weldeno.api.CoreTestSupport.control;
import static com.weldeno.api.CoreTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.account.UserPrefs;
import com.weldeno.api.WeldeNo;
import com.weldeno.util.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Each login screen through WeldeNo.login, against the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends LoginTestBase {

	@Test
	public void registerWithSuggestedNameEndsInSavePictureAndSuccess() {
		WeldeNo.login(activity, this, true);
		// With no saved account the register screen opens, and its suggested name fills in
		// asynchronously, so the test waits for the "wd" prefix.
		waitFor(() -> text("ch_dialog_login_edit_user").startsWith("wd"));
		assertEquals("账号注册", text("ch_dialog_login_fun_des"));
		String name = text("ch_dialog_login_edit_user"), pw = text("ch_dialog_login_edit_pwd");
		// The generated password must be exactly six digits; passing it as the message shows the
		// value when it is not.
		assertTrue(pw, pw.matches("\\d{6}"));

		click("ch_dialog_login_entergame");
		waitFor(() -> dialogWith("ch_dialog_save_edit_account") != null);
		assertEquals(name, text("ch_dialog_save_edit_account"));
		assertEquals(pw, text("ch_dialog_save_edit_pwd"));
		// The left button of the save-account dialog, found through its account field, closes it
		// and lets the login finish.
		clickIn("ch_dialog_save_edit_account", "ch_dialog_base_button_style_btn_left");
		waitFor(() -> events.contains("success"));

		assertEquals("success(" + name + ")", events);
		// The locally stored password is the MD5 of the generated one, and the register-user
		// preference holds the same hash; that preference is what later triggers the set-password
		// tip.
		String md5 = UserDao.findUserByName(activity, name).password;
		assertEquals(CryptoUtils.md5(pw), md5);
		assertEquals(md5, UserPrefs.getRegUser(activity, name));
		// After a registration the bind-phone dialog stays on screen even though success was
		// already reported.
		assertNotNull("bind-phone prompt", dialogWith("ch_dialog_phone_number"));
	}

	@Test
	public void accountLoginWithSavedAccount() {
		String name = register("pass123");
		WeldeNo.login(activity, this, false);
		assertEquals("账号登录", text("ch_dialog_login_fun_des"));
		assertEquals(name, text("ch_dialog_login_edit_user"));
		// A saved account's password is shown as this placeholder, never as the real value.
		assertEquals("###pwd###", text("ch_dialog_login_edit_pwd"));

		click("ch_dialog_login_entergame");
		waitFor(() -> events.contains("success"));
		assertEquals("success(" + name + ")", events);
	}

	@Test
	public void typedAccountLoginWithWrongThenRightPassword() {
		String name = register("pass123");
		// Deleting the local copy and clearing the session list leaves no saved account, so the
		// register screen opens and the back link reaches an empty account-login screen.
		UserDao.removeUserByName(activity, name);
		SdkSession.getInstance().setAccountList(null);
		WeldeNo.login(activity, this, false);
		waitFor(() -> text("ch_dialog_login_edit_user").startsWith("wd"));
		click("ch_dialog_login_back");
		assertEquals("账号登录", text("ch_dialog_login_fun_des"));
		type("ch_dialog_login_edit_user", name);
		type("ch_dialog_login_edit_pwd", "wrong12");
		click("ch_dialog_login_entergame");
		waitFor(() -> events.contains("failed"));
		// The callback error and the toast both carry the same server message.
		assertEquals("failed(密码错误)", events);
		assertEquals("进入游戏失败：密码错误", toast());
		// A failed login keeps the dialog open so the user can retry.
		assertTrue(dialogWith("ch_dialog_login_edit_user").isShowing());

		type("ch_dialog_login_edit_pwd", "pass123");
		click("ch_dialog_login_entergame");
		waitFor(() -> events.contains("success"));
		assertEquals(CryptoUtils.md5("pass123"), UserDao.findUserByName(activity, name).password);
	}

	@Test
	public void savedAccountListPicksAndDeletes() {
		// The second registration is the newest, so it is the one prefilled.
		String older = register("pass123"), newer = register("pass456");
		WeldeNo.login(activity, this, false);
		assertEquals(newer, text("ch_dialog_login_edit_user"));

		ListView list = openAccountList();
		// The dot marks the row for the account in the field: row 0 is the newer one.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(id("ch_list_dot")).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(id("ch_list_dot")).getVisibility());
		// Position 1 is the older account; the null view and id 1 are enough for the list's item
		// listener.
		list.performItemClick(null, 1, 1);
		assertEquals(older, text("ch_dialog_login_edit_user"));
		assertEquals("###pwd###", text("ch_dialog_login_edit_pwd"));

		// Each openAccountList() opens a fresh popup. Deleting the older row removes it from
		// UserDao but keeps the newer name in the field.
		row(openAccountList(), 1).findViewById(id("ch_list_delete")).performClick();
		assertNull(UserDao.findUserByName(activity, older));
		assertEquals(newer, text("ch_dialog_login_edit_user"));
		// Deleting the last account empties the field and hides the dropdown toggle, since there
		// is nothing left to pick.
		row(openAccountList(), 0).findViewById(id("ch_list_delete")).performClick();
		assertEquals(0, UserDao.listUsers(activity).size());
		assertEquals("", text("ch_dialog_login_edit_user"));
		assertEquals(View.INVISIBLE, view("ch_dialog_login_operate").getVisibility());
	}

	@Test
	public void autoLoginWithSavedToken() {
		String name = register("pass123");
		AccountInfo info = UserDao.findUserByName(activity, name);
		// With the stored password cleared and the session list reloaded, login(..., true) opens
		// the welcome dialog instead of the login screen.
		info.password = null;
		UserDao.updateUser(activity, info);
		SdkSession.getInstance().setAccountList(UserDao.listUsers(activity));
		WeldeNo.login(activity, this, true);
		assertEquals("欢迎回来, " + name, text("ch_dialog_username"));

		// Auto-login waits before it proceeds; idling two seconds of main-looper time plays that
		// delay.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> events.contains("success"));
		assertEquals("success(" + name + ")", events);
	}

	@Test
	public void autoLoginSwitchLinkOpensLoginScreen() {
		register("pass123");
		WeldeNo.login(activity, this, true);
		// The switch link, tapped during the delay, cancels auto-login. Even after the delay has
		// passed, no callback fires and the login screen shows.
		click("ch_dialog_change_user");
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("账号登录", text("ch_dialog_login_fun_des"));
		assertNull(dialogWith("ch_dialog_username"));
		assertEquals("", events);
	}

	@Test
	public void phoneLoginWithSentCode() throws Exception {
		// 10,000,000 + nanoTime % 90,000,000 always lies between 10,000,000 and 99,999,999, giving
		// an 11-digit number; for example a remainder of 5 gives 13910000005.
		String phone = "139" + (10000000L + System.nanoTime() % 90000000L);
		WeldeNo.login(activity, this, true);
		waitFor(() -> text("ch_dialog_login_edit_user").startsWith("wd"));
		click("ch_dialog_login_other");
		assertEquals("手机登录(免注册)", text("ch_dialog_login_fun_des"));
		type("ch_dialog_login_edit_user", phone);
		click("ch_dialog_login_btn_send");
		waitFor(() -> !view("ch_dialog_login_btn_send").isEnabled());
		// The label shows 60, or 59 if one countdown tick already ran before the check.
		assertTrue(text("ch_dialog_login_btn_send").matches("重发\\((60|59)\\)"));

		type("ch_dialog_login_edit_pwd", "000000");
		click("ch_dialog_login_entergame");
		waitFor(() -> events.contains("failed"));
		assertEquals("验证码错误", toast());
		// The real code is read back from the server's control endpoint for this phone number.
		type("ch_dialog_login_edit_pwd", lastCode(phone));
		click("ch_dialog_login_entergame");
		waitFor(() -> events.contains("success"));
		assertEquals("failed(验证码错误) success(" + phone + ")", events);
		// Phone login creates a local account named by the number, with a stored password.
		assertNotNull(UserDao.findUserByName(activity, phone).password);
	}

	@Test
	public void qqAndWeiboLoginThroughTheirPages() throws Exception {
		thirdPartyLogin("ch_dialog_login_qq", "https://passport-sdk.vendor.example/qq/toQq", "QQ");
		thirdPartyLogin("ch_dialog_login_weibo", "https://passport-sdk.example/weibo/toWeibo", "微博");
		// Each third-party login gives a new account: a two-letter prefix plus seven digits.
		assertTrue(events, events.matches("success\\(qq\\d{7}\\) success\\(wb\\d{7}\\)"));
	}

	/**
	 * Starts from a saved account, opens the third-party page, and hands its redirect to the web
	 * dialog. It then confirms the save-account dialog, whose message names the service, and waits
	 * for one more callback event.
	 */
	private void thirdPartyLogin(String button, String page, String word) throws Exception {
		register("pass123");
		WeldeNo.login(activity, this, false);
		// Events accumulate across both calls, so only growth past this length counts as the new
		// outcome.
		int before = events.length();
		click(button);
		// The nanoTime nickname makes each run a new third-party user; the return value is the
		// Location the page redirects to.
		String showData = redirect(page + "?nick=t" + System.nanoTime(), null);
		WebView web = findWebView(webDialog().getWindow().getDecorView());
		// Returning true means the SDK took over that URL rather than letting the WebView load it.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, showData));
		waitFor(() -> dialogWith("ch_dialog_save_pwd_tv_msg") != null);
		assertEquals("该账号为您" + word + "关联的云杉账号，望惠存", text("ch_dialog_save_pwd_tv_msg"));
		assertTrue(text("ch_dialog_save_edit_pwd").matches("\\d{6}"));
		clickIn("ch_dialog_save_pwd_tv_msg", "ch_dialog_base_button_style_btn_left");
		waitFor(() -> events.length() > before);
	}

	@Test
	public void forgotPasswordAgreementAndServicePages() {
		String name = register("pass123");
		WeldeNo.login(activity, this, false);
		// Back from account login leads to the register screen, whose suggested name must arrive
		// before its links are used.
		click("ch_dialog_login_back");
		waitFor(() -> text("ch_dialog_login_edit_user").startsWith("wd"));
		click("ch_dialog_login_cbx_item");
		assertTrue(shadowOf(findWebView(webDialog().getWindow().getDecorView())).getLastLoadedUrl().contains("/wap/protocol"));
		webDialog().dismiss();
		click("ch_dialog_login_custom");
		assertTrue(shadowOf(findWebView(webDialog().getWindow().getDecorView())).getLastLoadedUrl().contains("getCustomer.do"));
		webDialog().dismiss();
		// Back again returns to the account-login screen, where the forgot link lives.
		click("ch_dialog_login_back");

		// the account list page answers with the account picked; the reset page with the name reset
		click("ch_dialog_login_forget");
		WebView web = findWebView(webDialog().getWindow().getDecorView());
		// Clearing the field first proves that the page's answer, not leftover text, fills it.
		type("ch_dialog_login_edit_user", "");
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "http://file/findAccountList.html?account=" + name));
		assertEquals(name, text("ch_dialog_login_edit_user"));
		assertEquals("###pwd###", text("ch_dialog_login_edit_pwd"));
		// With isForget=1 the name is filled but the password is emptied, so a new one must be
		// typed.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "http://file/findAccountList.html?isForget=1&username=" + name));
		assertEquals(name, text("ch_dialog_login_edit_user"));
		assertEquals("", text("ch_dialog_login_edit_pwd"));
	}

	@Test
	public void setPasswordPromptAfterRegisterPassword() {
		String name = register("pass123");
		// Marking the account as registered with its default password makes the next login show
		// the set-password tip, and showing it consumes the mark.
		UserPrefs.setRegUser(activity, name, CryptoUtils.md5("pass123"));
		WeldeNo.login(activity, this, false);
		click("ch_dialog_login_entergame");
		waitFor(() -> dialogWith("ch_dialog_tip_content") != null);
		assertEquals("为防止您忘记默认密码, 您可以重新设置一次新密码", text("ch_dialog_tip_content"));
		assertNull(UserPrefs.getRegUser(activity, name));

		// The right button of the tip opens the set-password dialog; the right button there
		// submits both entries.
		clickIn("ch_dialog_tip_content", "ch_dialog_base_button_style_btn_right");
		type("ch_register_alert_edit1", "newpass1");
		type("ch_register_alert_edit2", "newpass1");
		clickIn("ch_register_alert_edit1", "ch_dialog_base_button_style_btn_right");
		waitFor(() -> "修改成功".equals(toast()));
		assertEquals(CryptoUtils.md5("newpass1"), UserDao.findUserByName(activity, name).password);
		// A successful change closes the set-password dialog.
		assertNull(dialogWith("ch_register_alert_edit1"));
	}

	@Test
	public void realNameCheckByIdentityType() throws Exception {
		// 2 (and 4): the game goes on at once, then the dialog with its buttons
		loginSaved("type=2");
		assertTrue(events.startsWith("success"));
		// For type 2 the jump button is hidden and cancelling simply closes the dialog.
		assertEquals(View.INVISIBLE, view("ch_dialog_auth_jump").getVisibility());
		click("ch_dialog_auth_cancel");
		assertNull(dialogWith("ch_dialog_auth_content"));

		// 3 (and 1): a countdown, then the auth page; the game goes on once the page closes
		events = "";
		loginSaved("type=3");
		// Type 3 shows no buttons; the login callback is held back until the countdown opens the
		// auth page.
		assertEquals(View.GONE, view("ch_dialog_auth_btn_layout").getVisibility());
		assertEquals("", events);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Dialog page = webDialog();
		WebView web = findWebView(page.getWindow().getDecorView());
		// Posting the form yields the completion redirect that the page would send its browser to.
		String done = redirect("https://passport-sdk.vendor.example/user/authIdentity", "real_name=a&id_no=1");
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, done));
		// Success is reported only when the auth page closes.
		page.dismiss();
		assertTrue(events.startsWith("success"));

		// already verified (auth_identity 1): no dialog
		events = "";
		loginSaved("type=3&auth=1");
		assertTrue(events.startsWith("success"));
		assertNull(dialogWith("ch_dialog_auth_content"));
	}

	/**
	 * Registers an account, sets the identity answer the server gives for it, and logs in with it.
	 * The wait accepts either the auth dialog or success, because for some types success arrives
	 * before the dialog.
	 */
	private void loginSaved(String identity) throws Exception {
		String name = register("pass123");
		control("identity?un=" + name + "&" + identity);
		WeldeNo.login(activity, this, false);
		click("ch_dialog_login_entergame");
		waitFor(() -> dialogWith("ch_dialog_auth_content") != null || events.contains("success"));
	}

	@Test
	public void bindPhonePromptAfterLogin() throws Exception {
		String phone = "138" + (10000000L + System.nanoTime() % 90000000L);
		loginSaved("type=0");
		// Type 0 needs no real-name dialog, so the bind-phone dialog is what shows after login.
		assertEquals("发送验证码", text("ch_dialog_sendmsg"));
		type("ch_dialog_phone_number", phone);
		click("ch_dialog_sendmsg");
		waitFor(() -> !view("ch_dialog_sendmsg").isEnabled());
		type("ch_dialog_verification_code", lastCode(phone));
		// The right button of the bind dialog submits the number and code.
		clickIn("ch_dialog_phone_number", "ch_dialog_base_button_style_btn_right");
		waitFor(() -> "绑定成功".equals(toast()));
		assertTrue(SdkSession.getInstance().isMobileBound());
		assertNull(dialogWith("ch_dialog_phone_number"));
	}

	@Test
	public void backKeyOpensExitDialogAndExits() {
		WeldeNo.login(activity, this, true);
		waitFor(() -> text("ch_dialog_login_edit_user").startsWith("wd"));
		// A back key on the login dialog opens the exit dialog instead of closing the SDK at once.
		dialogWith("ch_dialog_login_edit_user").dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click("ch_dialog_logout_continue_exit");
		waitFor(() -> events.contains("exit"));
		assertEquals("exit", events);
		// Exiting reports only "exit" and closes the login dialog.
		assertNull(dialogWith("ch_dialog_login_edit_user"));
	}
}
