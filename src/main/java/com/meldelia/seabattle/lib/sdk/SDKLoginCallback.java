package com.meldelia.seabattle.lib.sdk;

import android.os.Bundle;

/**
 * SDK登录回调
 */
public interface SDKLoginCallback {

	/** 登录结果，bundle的result为 true/false/cancel */
	void onLoginResult(Bundle bundle);

	/** SDK显示了某个界面（如登录框） */
	void onShowView(String viewName);
}
