/*
 * Checks the client-side rules behind the login screens: input validation in its fixed order, the
 * SMS countdown lock and when paying needs real-name verification. Each validation step changes
 * only the field that failed last, so each toast shows the first rule that is still broken. None
 * of these checks may reach the callback.
 */
package com.weldeno.moduel.login;

import static com.weldeno.api.CoreTestSupport.activity;
import static com.weldeno.api.CoreTestSupport.waitFor;
import static org.junit.Assert.*;

import android.widget.CheckBox;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserPrefs;
import com.weldeno.api.WeldeNo;
import com.weldeno.moduel.account.AccountService;
import com.weldeno.moduel.account.TimestampHolder;
import com.weldeno.moduel.auth.AuthGate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The rules the login screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest extends LoginTestBase {

	/** The login screen with no saved account: the register screen with its suggested name. */
	private void openLogin() {
		WeldeNo.login(activity, this, true);
		waitFor(() -> text("ch_dialog_login_edit_user").startsWith("wd"));
	}

	@Test
	public void inputChecksToastAndSendNothing() {
		openLogin();
		((CheckBox) view("ch_dialog_login_cbx")).setChecked(false);
		submit("请阅读并同意用户协议");
		// Tapping the agreement text ticks the box again, so the next submit reaches the name
		// checks.
		click("ch_dialog_login_cbx_des");
		type("ch_dialog_login_edit_user", "abcd");
		// Four characters fall below the 5–12 range.
		submit("用户名需要输入5-12位");
		type("ch_dialog_login_edit_user", "13812345678");
		// An 11-digit number is refused as a quick-register name.
		submit("不能使用手机号进行快速注册");
		type("ch_dialog_login_edit_user", "abcde1");
		type("ch_dialog_login_edit_pwd", "12345");
		submit("密码需要输入6-16位");
		// A hyphen is outside the allowed password characters.
		type("ch_dialog_login_edit_pwd", "abc-123");
		submit("密码包含非法字符");

		click("ch_dialog_login_other");
		type("ch_dialog_login_edit_user", "");
		click("ch_dialog_login_btn_send");
		assertEquals("请输入手机号码", toast());
		// Ten digits fail the phone-number check.
		type("ch_dialog_login_edit_user", "1381234567");
		type("ch_dialog_login_edit_pwd", "1234");
		submit("请输入正确的手机号码");
		type("ch_dialog_login_edit_user", "13812345678");
		// A valid number still needs a code sent first.
		submit("请先发送验证码");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After all these rejections nothing was reported and the dialog is still open.
		assertEquals("", events);
		assertTrue(dialogWith("ch_dialog_login_edit_user").isShowing());
	}

	/**
	 * Submits the current screen and expects exactly this toast.
	 */
	private void submit(String message) {
		click("ch_dialog_login_entergame");
		assertEquals(message, toast());
	}

	@Test
	public void codeCountdownLocksSendUntilResetByLogin() {
		openLogin();
		// A recent send mark makes the phone screen open with the countdown already running at 60
		// and the send button locked.
		TimestampHolder.mark();
		click("ch_dialog_login_other");
		assertEquals("重发(60)", text("ch_dialog_login_btn_send"));
		assertFalse(view("ch_dialog_login_btn_send").isEnabled());

		// Starting the account service clears the lock within a second of looper time.
		AccountService.start(activity);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("发送验证码", text("ch_dialog_login_btn_send"));
		assertTrue(view("ch_dialog_login_btn_send").isEnabled());
	}

	@Test
	public void payNeedsRealNameByIdentityType() {
		SdkSession session = SdkSession.getInstance();
		String[] types = {"0", "1", "2", "3", "4"};
		// Types 1 and 2 require verification before any payment; 0, 3 and 4 do not.
		boolean[] before = {false, true, true, false, false};
		for (int i = 0; i < types.length; i++) {
			session.setPayIdentityType(types[i]);
			assertEquals(types[i], before[i], AuthGate.isAuthRequired(activity));
		}
		// After one recorded payment, type 4 also requires verification.
		UserPrefs.incrementAuthPay(activity);
		session.setPayIdentityType("4");
		assertTrue(AuthGate.isAuthRequired(activity));
		// An auth identity flag of "1" marks the user as verified and lifts the requirement.
		session.setAuthIdentityFlag("1");
		assertFalse(AuthGate.isAuthRequired(activity));
	}
}
