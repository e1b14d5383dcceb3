/*
 * Drives a login dialog that reuses one pair of input fields and one submit button for three modes
 * held in loginMode: 1 account login, 2 account registration and 3 phone login with an SMS code.
 * Each show*Mode method sets loginMode and reconfigures the shared views. The view clicks
 * registered in initViews are dispatched by onClick, which compares the clicked view with the
 * fields. submitLogin validates input for the current mode and starts a LoginApi request. On
 * success it calls AuthGate.checkAuth with a mode number, and the runnable passed there dismisses
 * the dialog and reports onLoginSuccess.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldeno.account.SdkSession;
import com.weldeno.api.LoginCallBack;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.account.SendCodeTask;
import com.weldeno.moduel.account.TimestampHolder;
import com.weldeno.moduel.auth.AuthGate;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.floatview.MenuItem;
import com.weldeno.moduel.floatview.WebFloatDialog;
import com.weldeno.moduel.web.WebActionHandler;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.CryptoUtils;
import com.weldeno.util.DeviceInfo;
import com.weldeno.util.DeviceNoStore;
import com.weldeno.util.InputValidator;
import com.weldeno.util.NetworkUtils;
import com.weldeno.util.ViewUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 登录对话框：账号登录、账号注册与手机验证码登录
 */
public class LoginDialog extends BaseLoginDialog implements View.OnClickListener{

	/**
	 * Dropdown of saved accounts. Each showAccountPopup call creates a new one, and it is
	 * dismissed when an entry is picked or removed.
	 */
	PopupWindow popupWindow;
	/**
	 * Saved accounts read from sdkConfig whenever account-login mode is shown. It may be null or
	 * empty, and then the dropdown button is made invisible.
	 */
	List<AccountInfo> accounts;
	/**
	 * Stored password of the saved account now in the user field. When the password field holds
	 * the placeholder in mode 1, submitLogin sends this value unchanged.
	 */
	String savedPassword;
	EditText userEdit;
	ImageView operateView, clearView;
	EditText passwordEdit;
	TextView enterGameView;
	private TextView sendCodeView;
	private ImageView customerServiceView;
	private View anchorView;
	private TextView funDescView;
	private View agreementLayout;
	private CheckBox agreementCheckBox;
	private TextView agreementDescView, agreementItemView, forgetView;
	private View otherLoginView, qqLoginView, weiboLoginView;
	private View landParentView;
	private TextView backView;
	private View messageLayout;
	private View accountLabelView;
	private View passwordLabelView;
	private ListView accountListView;
	private AccountAdapter accountAdapter;

	public LoginDialog(Activity activity, LoginCallBack listener){
		super(activity, listener, getLayoutRes(activity));
	}

	/**
	 * Static because it runs as a constructor argument before the instance exists. It picks the
	 * landscape layout when the session reports landscape.
	 */
	private static int getLayoutRes(Activity activity){
		boolean isLand = SdkSession.getInstance().isLandscape();
		if (isLand){
			return ViewUtils.getLayoutId(activity, "ch_dialog_login_land");
		}else {
			return ViewUtils.getLayoutId(activity, "ch_dialog_login");
		}
	}

	@Override
	protected void initViews(){
		landParentView = findView("ch_dialog_login_land_parent");
		customerServiceView = findView("ch_dialog_login_custom");
		anchorView = findView("ch_dialog_login_anchor");
		funDescView = findView("ch_dialog_login_fun_des");
		accountLabelView = findView("ch_dialog_login_tv_account");
		userEdit = findView("ch_dialog_login_edit_user");
		operateView = findView("ch_dialog_login_operate");
		clearView = findView("ch_dialog_login_del");
		passwordLabelView = findView("ch_dialog_login_tv_pwd");
		passwordEdit = findView("ch_dialog_login_edit_pwd");
		forgetView = findView("ch_dialog_login_forget");
		agreementLayout = findView("ch_dialog_login_agreement");
		agreementCheckBox = findView("ch_dialog_login_cbx");
		agreementDescView = findView("ch_dialog_login_cbx_des");
		agreementItemView = findView("ch_dialog_login_cbx_item");
		sendCodeView = findView("ch_dialog_login_btn_send");
		messageLayout = findView("ch_dialog_login_layout_msg");
		otherLoginView = findView("ch_dialog_login_other");
		enterGameView = findView("ch_dialog_login_entergame");
		qqLoginView = findView("ch_dialog_login_qq");
		weiboLoginView = findView("ch_dialog_login_weibo");
		backView = findView("ch_dialog_login_back");
		// 监听事件
		sendCodeView.setOnClickListener(this);
		customerServiceView.setOnClickListener(this);
		operateView.setOnClickListener(this);
		clearView.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		agreementDescView.setOnClickListener(this);
		agreementItemView.setOnClickListener(this);
		otherLoginView.setOnClickListener(this);
		enterGameView.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);
		weiboLoginView.setOnClickListener(this);
		backView.setOnClickListener(this);
		// 横版：点击父级 把软键盘隐藏了
		landParentView.setOnClickListener(this);
		// 监听密码输入框软键盘完成事件
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action submits, and it does so through the login button so the
				// same validation runs as on a tap. Returning false leaves the event unconsumed
				// for the default IME handling.
				if(actionId ==  EditorInfo.IME_ACTION_DONE){
					// 模拟点击登录按钮
					enterGameView.performClick();
				}
				return false;
			}
		});
		userEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// In phone mode the clear icon is never shown, because there the operate button
				// clears the fields.
				if (loginMode == 3) {
					return;
				}
				if (TextUtils.isEmpty(userEdit.getText().toString().trim())) {
					clearView.setVisibility(View.GONE);
				} else {
					clearView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
				}
			}
		});
		userEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// In phone mode only the button state is refreshed. The clear icon logic below is
				// skipped.
				if (loginMode == 3) {
					refreshLoginButton();
					return;
				}
				// 用户没有焦点了 则不显示删除按钮
				if (!userEdit.hasFocus()) {
					return;
				}
				if (userEdit.getText().toString().trim().isEmpty()) {
					clearView.setVisibility(View.GONE);
				} else {
					clearView.setVisibility(View.VISIBLE);
				}
				refreshLoginButton();
			};
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				refreshLoginButton();
			};
		});
		// 1：账号登录，2：账号注册，3：手机登录
		if (loginMode == 1) {
			// loginMode must already hold the starting mode here. Any value other than 1 or 2
			// falls through to phone login.
			showAccountLoginMode();
		}else if (loginMode == 2){
			showRegisterMode();
			// Registration opens with a prefilled account, reusing the cached random account when
			// sdkConfig has one.
			fillRandomAccount(false);
		} else {
			showPhoneLoginMode();
		}
	}

	/**
	 * Enables the submit button only while both trimmed fields are non-empty. For example, a
	 * password of only spaces keeps it disabled.
	 */
	final void refreshLoginButton() {
		String account = userEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if (account.isEmpty() || password.isEmpty()){
			enterGameView.setEnabled(false);
		}else {
			enterGameView.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == landParentView) {
			// 横版父级布局点击，把软键盘隐藏了
			DeviceInfo.hideKeyboard(activity.getApplicationContext(), passwordEdit);
		} else if (v == customerServiceView) {
			EventTracker.kf();
			// The customer-service page gets the app id from sdkConfig as a query parameter.
			String url = "http://gm.sdk-vendor.example/function/getCustomer.do?gameId="
					+ sdkConfig.getAppId() + "&os=Android";
			WebFloatDialog.showUrl(activity, url);
		} else if (v == operateView) {
			onOperateClick();
		} else if (v == clearView) {
			// Clears both fields, because the password field may hold the saved-password
			// placeholder tied to the old account.
			userEdit.setText("");
			passwordEdit.setText("");
		} else if (v == forgetView || v == sendCodeView) {
			// Forget-password and send-code share a handler that branches on loginMode.
			onForgetClick();
		} else if (v == agreementDescView) {
			agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
		} else if (v == agreementItemView) {
			WebFloatDialog w = new WebFloatDialog(activity, "https://passport-sdk.sdk-vendor.example/wap/protocol");
			w.show();
		} else if (v == otherLoginView) {
			// 从账号登录切到手机登录没有对应的事件
			if (loginMode != 1) {
				EventTracker.phoneFromFast();
			}
			// After switching to phone mode, startCountdown keeps the resend lock for a code sent
			// less than 60 seconds ago.
			showPhoneLoginMode();
			focusUserField();
			startCountdown();
		} else if (v == enterGameView) {
			submitLogin();
		} else if (v == qqLoginView) {
			thirdPartyLogin(1);
		} else if (v == weiboLoginView) {
			thirdPartyLogin(2);
		} else if (v == backView) {
			switchMode();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 第三方登录
	 */
	private void thirdPartyLogin(int platformType) {
		// platformType is 1 or 2, as passed by the two third-party buttons. On success the user
		// name, id and token are read from sdkConfig, not from the result string, and no auth
		// check runs.
		ThirdPartyLoginFlow.startThirdPartyLogin(platformType, activity, new ResultListener<String>() {
			@Override
			public void onResult(String result) {
				dismiss();
				onLoginSuccess(sdkConfig.getUserName(), sdkConfig.getUserId(), sdkConfig.getToken());
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtil.showToast(activity, msg);
				onLoginFailed(msg);
			}
		});
	}

	/**
	 * 提交登录信息
	 */
	private void submitLogin() {
		String account = userEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		if (loginMode == 1) { // 登录按钮
			if (TextUtils.isEmpty(account)) {
				ToastUtil.showToast(activity, "用户名不能为空");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showToast(activity, "密码不能为空");
				return;
			}
			DeviceInfo.hideKeyboard(activity.getApplicationContext(), passwordEdit);
			// The placeholder means a saved account was filled in, so the stored savedPassword is
			// sent as-is. A typed password is sent as an MD5 digest.
			if ("###pwd###".equals(password)) {
				password = savedPassword;
			} else {
				password = CryptoUtils.md5(password);
			}
			loginAccount(account, password);
		} else if (loginMode == 2) {
			// Registration checks run in order: agreement ticked, username length, not a phone
			// number, password length, then allowed characters. The first failure shows a toast
			// and stops.
			if (!agreementCheckBox.isChecked()) {
				ToastUtil.showToast(activity, "请阅读并同意用户协议");
				return;
			}
			if (!InputValidator.isValidUsername(account)) {
				ToastUtil.showToast(activity, "用户名需要输入5-12位");
				return;
			}
			if (InputValidator.isPhoneNumber(account)) {
				ToastUtil.showToast(activity, "不能使用手机号进行快速注册");
				return;
			}
			if (!InputValidator.isValidPassword(password)) {
				ToastUtil.showToast(activity, "密码需要输入6-16位");
				return;
			}
			// Allows only letters, digits, underscore and dot. It runs after isValidPassword, so a
			// password must pass both.
			Pattern p = Pattern.compile("[a-zA-Z0-9_.]{5,16}");
			if (!p.matcher(password).matches()) {
				ToastUtil.showToast(activity, "密码包含非法字符");
				return;
			}
			DeviceInfo.hideKeyboard(activity.getApplicationContext(), passwordEdit);
			String encryptedPassword = CryptoUtils.md5(password);
			// The server receives the digest. The plain password is passed on only for the
			// save-account dialog.
			registerAccount(account, encryptedPassword, password);
		} else { //手机号码登录
			// Phone mode treats the user field as the phone number and the password field as the
			// SMS code.
			if (!agreementCheckBox.isChecked()) {
				ToastUtil.showToast(activity, "请阅读并同意用户协议");
				return;
			}
			if (!InputValidator.isPhoneNumber(account)) {
				ToastUtil.showToast(activity, "请输入正确的手机号码");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.showToast(activity, "请输入验证码");
				return;
			}
			DeviceInfo.hideKeyboard(activity.getApplicationContext(), passwordEdit);
			// The code is sent as typed, without hashing.
			loginWithSmsCode(account, password);
		}
	}

	/**
	 * 账号登陆
	 */
	private void loginAccount(final String account, final String pwd) {
		// Shows a loading dialog and hides it in both callbacks before any further UI work.
		EventTracker.clickLogin();
		LoadingDialog.showLoading(activity);
		LoginApi.normalLogin(account, pwd, new ResultListener<String>() {

			private void finishEnterGame() {
				dismiss();
				EventTracker.loginSuccess();
				onLoginSuccess(account, sdkConfig.getUserId(), sdkConfig.getToken());
			}

			@Override
			public void onResult(String s) {
				LoadingDialog.hideLoading();
				// Mode number 1 identifies account login to the auth gate. Dismissal and
				// onLoginSuccess happen only inside the runnable handed to it.
				AuthGate.checkAuth(activity, new Runnable() {
					@Override
					public void run() {
						finishEnterGame();
					}
				}, 1);
			}

			@Override
			public void onError(int i, String s) {
				LoadingDialog.hideLoading();
				ToastUtil.showToast(activity, "进入游戏失败：" + s);
				onLoginFailed(s);
			}
		});
	}

	/**
	 * 快速登陆
	 */
	private void loginWithSmsCode(String phone, String code) {
		// Refuses to verify while the session has no user id, and asks the user to send a code
		// first.
		if (TextUtils.isEmpty(SdkSession.getInstance().getUserId())) {
			ToastUtil.showToast(activity, "请先发送验证码");
			return;
		}
		EventTracker.phoneLogin();
		LoadingDialog.showLoading(activity);
		LoginApi.verifyCode(phone, code, new ResultListener<String>() {
			private void finishPhoneLogin(){
				EventTracker.phoneLoginSuccess();
				dismiss();
				onLoginSuccess(phone, sdkConfig.getUserId(), sdkConfig.getToken());
			}
			@Override
			public void onResult(String s) {
				LoadingDialog.hideLoading();
				// Phone login passes mode number 3 to the auth gate.
				AuthGate.checkAuth(activity, new Runnable() {
					@Override
					public void run() {
						finishPhoneLogin();
					}
				}, 3);
			}

			@Override
			public void onError(int httpStatus, String msg) {
				LoadingDialog.hideLoading();
				ToastUtil.showToast(activity, msg);
				onLoginFailed(msg);
			}
		});
	}

	/**
	 * 注册账号
	 *
	 * @param account
	 * @param encryptPassword
	 * @param originPassword
	 */
	private void registerAccount(final String account, String encryptPassword, final String originPassword) {
		EventTracker.fastLogin();
		LoadingDialog.showLoading(activity);
		LoginApi.normalRegister(account, encryptPassword, new ResultListener<String>() {
			@Override
			public void onError(int i, String s) {
				LoadingDialog.hideLoading();
				ToastUtil.showToast(activity, "进入游戏失败：" + s);
				onLoginFailed(s);
			}

			@Override
			public void onResult(String s) {
				LoadingDialog.hideLoading();
				// hide rather than dismiss keeps the login dialog alive, so it can be shown again
				// when the save dialog closes.
				dialog.hide();
				showSaveDialog();
			}

			private void showSaveDialog() {
				SaveAccountDialog d = new SaveAccountDialog(activity, account, originPassword);
				d.show();
				// When the save dialog closes, the login dialog is shown again and only then does
				// the auth check with mode number 2 run.
				d.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						dialog.show();
						checkAuthAfterDismiss();
					}
				});
			}

			private void checkAuthAfterDismiss() {
				AuthGate.checkAuth(activity, new Runnable() {
					@Override
					public void run() {
						onAuthPassed();
					}
				}, 2);
			}

			private void onAuthPassed() {
				EventTracker.fastLoginSuccess();
				// Clears the cached random account once it has been registered, so the next
				// registration gets a new one.
				if (account.equals(sdkConfig.getRandomAccount())) {
					sdkConfig.setRandomAccount(null);
				}
				dismiss();
				onLoginSuccess(account, sdkConfig.getUserId(), sdkConfig.getToken());
			}
		});
	}

	/**
	 * 切换账号快速登录等
	 */
	private void switchMode() {
		// The back button toggles modes: from account login it goes to registration with a random
		// account, and from registration or phone login it returns to account login. Each
		// direction records its own event.
		if (loginMode == 1) {
			showRegisterMode();
			EventTracker.fastRegisterFromLogin();
			fillRandomAccount(false);
		} else {
			if (loginMode == 2) {
				EventTracker.loginFromFast();
			} else {
				EventTracker.loginFromPhone();
			}
			showAccountLoginMode();
		}
	}

	/**
	 * The operate button changes role with the mode: the saved-account dropdown in mode 1, a
	 * forced new random account in mode 2, and clearing both fields in mode 3.
	 */
	private void onOperateClick() {
		if (loginMode == 1) {
			showAccountPopup();
		} else if (loginMode == 2) {
			fillRandomAccount(true);
		} else if (loginMode == 3) {
			passwordEdit.setText("");
			userEdit.setText("");
		}
	}

	private void onForgetClick() {
		// Mode 1 opens the password-recovery web page. Mode 3 validates the phone number and
		// requests an SMS code. Mode 2 does nothing.
		if (loginMode == 1) {
			// 忘记密码
			MenuItem menuFind = new MenuItem();
			menuFind.url = "https://passport-sdk.sdk-vendor.example/wap/accountPasswdByGet";
			menuFind.method = "get";

			WebFloatDialog webFloatDialog = new WebFloatDialog(activity, menuFind);
			webFloatDialog.setActionHandler(new WebActionHandler() {
				@Override
				public boolean onBackPressed() {
					return false;
				}

				// Returns null when the URL cannot be parsed or lacks the key.
				private String getQueryParam(String url, String key) {
					try {
						Uri uri = Uri.parse(url);
						if (uri != null) {
							return uri.getQueryParameter(key);
						}
					} catch (Exception e) {
					}
					return null;
				}

				@Override
				public boolean interceptUrl(WebView view, String url) {
					// Catches the page's redirect that carries the recovered account. With
					// isForget=1 the account comes from the username parameter, and otherwise from
					// DeviceNoStore.parseAccount.
					if (url.contains("http://file/findAccountList.html")) {
						boolean isForget = "1".equals(getQueryParam(url, "isForget"));
						String account = isForget ? getQueryParam(url, "username") : DeviceNoStore.parseAccount(url);
						// Fills the fields only while the activity is alive and the login dialog
						// is still showing.
						if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()){
							fillAccount(account, isForget);
						}
						// Sends the web view to the close-window page and returns true, so the
						// intercepted URL itself is never loaded.
						view.loadUrl("https://passport-sdk.sdk-vendor.example/sdk/closeWindow");
						return true;
					}
					return false;
				}

				@Override
				public void onWebClosed() {

				}

				@Override
				public RequestConfig getRequestConfig() {
					// The page request is built with the session parameters added.
					RequestConfig builder = new RequestConfig();
					builder.setUrl("https://passport-sdk.sdk-vendor.example/wap/accountPasswdByGet");
					builder.addSessionParams();
					return builder;
				}
			});
			webFloatDialog.show();
		} else if (loginMode == 3) {
			String account = userEdit.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				ToastUtil.showToast(activity, "请输入手机号码");
				return;
			}
			if (!InputValidator.isPhoneNumber(account)) {
				ToastUtil.showToast(activity, "请输入正确的手机号码");
				return;
			}
			sendSmsCode(account);
		}
	}

	/**
	 * 发送手机验证码
	 *
	 * @param account
	 */
	private void sendSmsCode(String account) {
		// The send event is recorded before the network check, so it is logged even when no
		// request goes out. Errors leave the button state unchanged.
		EventTracker.phoneSendMsg();
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtil.showToast(activity, "请检查您当前的网络");
			return;
		}
		new SendCodeTask(activity, account, 1, new ResultListener<String>() {
			@Override
			public void onResult(String s) {
				EventTracker.phoneSendMsgSuccess();
				// The send time must be recorded before startCountdown, because the countdown is
				// worked out from it.
				TimestampHolder.mark();
				startCountdown();
			}

			@Override
			public void onError(int i, String s) {

			}
		}).start();
	}

	/**
	 * 做倒计时处理
	 */
	final void startCountdown() {
		// The loop stops once the dialog is hidden or the mode leaves phone login, so no callbacks
		// are posted after that.
		if (!dialog.isShowing() || loginMode != 3) {
			return;
		}
		// 距上次发送已过的秒数
		int elapsedSeconds = (int) ((System.currentTimeMillis() - TimestampHolder.getTimestamp()) / 1000L);
		if (elapsedSeconds > 59) {
			sendCodeView.setEnabled(true);
			sendCodeView.setText("发送验证码");
		} else {
			sendCodeView.setEnabled(false);
			sendCodeView.setText("重发("
					+ (60 - elapsedSeconds) + ")");
			// 延时1秒执行
			sendCodeView.postDelayed(new Runnable() {
				@Override
				public void run() {
					startCountdown();
				}
			}, 1000);
		}
	}

	/**
	 * 填充账号密码
	 *
	 * @param account
	 * @param fromForget
	 */
	private void fillAccount(String account, boolean fromForget) {
		// An empty account leaves the fields unchanged. Otherwise the password is cleared first so
		// no earlier placeholder remains.
		if (TextUtils.isEmpty(account)) {
			return;
		}
		passwordEdit.setText("");
		userEdit.setText(account);
		// An account from the forget flow is never matched against saved accounts, so its password
		// stays empty. Otherwise the first saved entry with the same username supplies
		// savedPassword.
		if (fromForget || accounts == null || accounts.size() <= 0) {
			return;
		}
		for (AccountInfo tmp : accounts) {
			if (account.equals(tmp.username)) {
				savedPassword = tmp.password;
				if (!TextUtils.isEmpty(savedPassword)) {
					passwordEdit.setText("###pwd###");
				}
				return;
			}
		}
	}

	/**
	 * 显示账号弹窗
	 */
	private void showAccountPopup() {
		// While the popup is open the arrow shows pull-up, and the dismiss listener restores
		// pull-down.
		operateView.setImageResource(ViewUtils.getDrawableId(activity, "ch_dialog_pull_up"));
		View contentView = LayoutInflater.from(activity).inflate(
				ViewUtils.getLayoutId(activity, "ch_dialog_login_pop_list"), null);
		accountListView = (ListView) contentView
				.findViewById(ViewUtils.getIdResId(activity, "ch_pop_list"));
		// After removing an account, clears the fields if they showed it and closes the popup.
		// Then it either hides the operate button or fills the first remaining entry of accounts.
		accountAdapter = new AccountAdapter(activity, accounts, new AccountRemovedListener() {
			@Override
			public void onAccountRemoved(String account, boolean noAccountsLeft) {
				String currentText = userEdit.getText().toString();
				if (!TextUtils.isEmpty(currentText) && currentText.equals(account)) {
					userEdit.setText("");
					passwordEdit.setText("");
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (noAccountsLeft) {
					// 隐藏操作按钮
					operateView.setVisibility(View.INVISIBLE);
				} else {
					if (accounts != null && accounts.size() > 0) {
						String firstAccount = accounts.get(0).username;
						savedPassword = accounts.get(0).password;
						userEdit.setText(firstAccount);
						if (!TextUtils.isEmpty(savedPassword)) {
							passwordEdit.setText("###pwd###");
						}
					}
				}
			}
		});
		String account = userEdit.getText().toString().trim();
		accountAdapter.setSelectedAccount(account);
		accountListView.setAdapter(accountAdapter);
		// The popup is as wide as the anchor view and drops down below it.
		popupWindow = new PopupWindow(contentView, anchorView.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		operateView.setImageResource(ViewUtils.getDrawableId(activity, "ch_dialog_pull_up"));
		popupWindow.showAsDropDown(anchorView);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				operateView.setImageResource(ViewUtils.getDrawableId(activity,
						"ch_dialog_register_pull_down_logo"));
			}
		});
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes accounts directly, so the adapter rows must stay in the same
				// order as that list.
				String account = accounts.get(position).username;
				userEdit.setText(account);
				savedPassword = accounts.get(position).password;
				if (!TextUtils.isEmpty(savedPassword)) {
					passwordEdit.setText("###pwd###");
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 填充随机账号密码
	 */
	private void fillRandomAccount(final boolean mustGenerate) {
		// mustGenerate 为 true 时强制重新生成
		final String randomAccount = sdkConfig.getRandomAccount();
		// Without mustGenerate, a cached random account is reused with a fresh six-digit password
		// and no request. Otherwise FastRegisterTask fetches one behind a loading dialog.
		if (!mustGenerate && !TextUtils.isEmpty(randomAccount)) {
			userEdit.setText(randomAccount);
			passwordEdit.setText(DeviceInfo.randomSixDigits());
			focusUserField();
			return;
		}
		final LoadingDialog loadingDialog = new LoadingDialog(activity, "");
		loadingDialog.show();
		new FastRegisterTask(new ResultListener<String>() {
			@Override
			public void onResult(String s) {
				handleResult(s);
			}

			@Override
			public void onError(int i, String s) {
				handleResult(null);
			}

			// An empty result or an error falls back to DeviceInfo.generateRandomId. Either way
			// the account is cached in sdkConfig and filled in with a new six-digit password.
			private void handleResult(String account) {
				loadingDialog.dismiss();
				if (!TextUtils.isEmpty(account)) {
					sdkConfig.setRandomAccount(account);
				} else {
					account = DeviceInfo.generateRandomId();
					sdkConfig.setRandomAccount(account);
				}
				userEdit.setText(account);
				passwordEdit.setText(DeviceInfo.randomSixDigits());
				focusUserField();
			}
		}).execute();
	}

	/**
	 * Reloads accounts from sdkConfig each time and fills the first entry. The password field gets
	 * the placeholder only if that entry has a stored password.
	 */
	private void showAccountLoginMode() {
		loginMode = 1;

		accountLabelView.setBackgroundResource(getDrawableId("ch_icon_user"));
		passwordLabelView.setBackgroundResource(getDrawableId("ch_icon_pwd"));

		forgetView.setVisibility(View.VISIBLE);
		operateView.setVisibility(View.VISIBLE); // 操作按钮
		operateView.setImageResource(getDrawableId("ch_dialog_register_pull_down_logo"));
		clearView.setVisibility(View.GONE); // 清除图标
		agreementLayout.setVisibility(View.GONE);
		otherLoginView.setVisibility(View.VISIBLE);
		enterGameView.setBackgroundResource(getDrawableId("ch_sel_btn_gradient_green"));
		messageLayout.setVisibility(View.GONE);
		enterGameView.setText("登录");
		backView.setText("账号注册");
		funDescView.setText("账号登录");
		userEdit.setText("");
		userEdit.setHint("请输入账号");
		userEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		passwordEdit.setText("");
		passwordEdit.setHint("请输入密码");
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		this.accounts = sdkConfig.getAccountList();
		if (accounts == null || accounts.size() == 0) {
			operateView.setVisibility(View.INVISIBLE);
		} else {
			operateView.setVisibility(View.VISIBLE);
			operateView.setImageResource(getDrawableId("ch_dialog_register_pull_down_logo"));
			String account = accounts.get(0).username;
			String password = accounts.get(0).password;
			savedPassword = password;
			userEdit.setText(account);
			if (!TextUtils.isEmpty(password)) {
				passwordEdit.setText("###pwd###");
			}
		}
		focusUserField();
	}

	private void showPhoneLoginMode() {
		loginMode = 3;

		// The fields are reused for phone and code: phone and number input types, no masking, and
		// the agreement and SMS row are shown.
		accountLabelView.setBackgroundResource(getDrawableId("ch_icon_phone_login"));
		passwordLabelView.setBackgroundResource(getDrawableId("ch_icon_code"));

		forgetView.setVisibility(View.GONE);
		operateView.setVisibility(View.VISIBLE);
		operateView.setImageResource(getDrawableId("ch_icon_close"));
		clearView.setVisibility(View.GONE);
		agreementLayout.setVisibility(View.VISIBLE);
		otherLoginView.setVisibility(View.GONE);
		messageLayout.setVisibility(View.VISIBLE);
		enterGameView.setBackgroundResource(getDrawableId("ch_sel_btn_gradient_green"));
		backView.setText("账号登录");
		enterGameView.setText("进入游戏");
		funDescView.setText("手机登录(免注册)");
		userEdit.setText("");
		userEdit.setHint("请输入手机号");
		userEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		passwordEdit.setText("");
		passwordEdit.setHint("请输验证码");
		passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}

	private void showRegisterMode() {
		loginMode = 2;
		accountLabelView.setBackgroundResource(getDrawableId("ch_icon_user"));
		passwordLabelView.setBackgroundResource(getDrawableId("ch_icon_pwd"));

		forgetView.setVisibility(View.GONE);
		operateView.setVisibility(View.VISIBLE);
		operateView.setImageResource(getDrawableId("ch_icon_random"));
		clearView.setVisibility(View.GONE);
		agreementLayout.setVisibility(View.VISIBLE);
		otherLoginView.setVisibility(View.VISIBLE);
		enterGameView.setBackgroundResource(getDrawableId("ch_sel_btn_gradient_green"));
		enterGameView.setText("注册");
		messageLayout.setVisibility(View.GONE);
		backView.setText("账号登录");
		funDescView.setText("账号注册");
		userEdit.setText("");
		userEdit.setHint("请输入账号");
		userEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		passwordEdit.setText("");
		passwordEdit.setHint("请输入密码");
		// Registration shows the password in plain text, while account login masks it.
		passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}

	/**
	 * A filled field loses focus, which through the focus listener also hides the clear icon. An
	 * empty field requests focus.
	 */
	final void focusUserField(){
		if (!userEdit.getText().toString().isEmpty()) {
			userEdit.clearFocus();
		} else {
			userEdit.requestFocus();
		}
	}

	private int getDrawableId(String name) {
		return ViewUtils.getDrawableId(activity, name);
	}

}
