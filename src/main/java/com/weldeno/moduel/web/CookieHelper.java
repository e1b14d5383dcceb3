/*
 * Writes two cookies for the wap host's forum path before a page loads. One carries request data
 * built from the user, extra and session parameters for the given URL; the other carries a token
 * derived from the user id. Cookie acceptance is turned on first and the store is flushed
 * afterwards, using CookieSyncManager below Lollipop and CookieManager.flush from Lollipop on.
 */
package com.weldeno.moduel.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.weldeno.account.SdkSession;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.util.CryptoUtils;

public class CookieHelper {

	private Context context;

	public CookieHelper(Context context) {
		this.context = context;
	}

	/**
	 * 同步cookies 方便页面数据加载
	 */
	public void syncCookies(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// Below Lollipop the CookieSyncManager instance must exist before flushCookies calls
			// getInstance on it.
			CookieSyncManager.createInstance(context);
		}
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie("wap.sdkvendor.example/forum", buildWapDataCookie(url));
		cookieManager.setCookie("wap.sdkvendor.example/forum", buildWapTokenCookie());
		flushCookies();
	}

	private String buildWapTokenCookie() {
		StringBuilder builder = new StringBuilder("wap_token=");
		SdkSession session = SdkSession.getInstance();
		String uid = session.getUserId();
		// The token is the uppercase MD5 hex of the user id wrapped in a fixed prefix and suffix,
		// computed locally.
		String wap_token = CryptoUtils.md5("CH#" + uid + "%WAP");
		builder.append(wap_token.toUpperCase());
		return builder.toString();
	}

	private String buildWapDataCookie(String url) {
		RequestConfig info = new RequestConfig();
		info.setUrl(url);
		info.addUserParams();
		info.addExtraParams();
		info.addSessionParams();
		// fr is set to sdk alongside the standard parameter groups before the whole set is encoded
		// into the cookie value.
		info.putParam("fr", "sdk");
		// 构建wapdata参数
		StringBuilder builder = new StringBuilder("wap_data=");
		builder.append(RequestHelper.buildData(info));
		return builder.toString();
	}

	@SuppressLint("NewApi")
	private void flushCookies() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		} else {
			CookieManager.getInstance().flush();
		}
	}
}
