package com.meldelia.seabattle.lib.sdk;

/**
 * SDK初始化回调
 */
public interface SDKInitCallback {

	/** 初始化被中断 */
	void onInitFailed(String message);

	/** 初始化完成；isSuccess为false表示用的是本地配置（有更新提示） */
	void onInitSuccess(boolean isSuccess);
}
