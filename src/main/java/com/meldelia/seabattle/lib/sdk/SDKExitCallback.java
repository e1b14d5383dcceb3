package com.meldelia.seabattle.lib.sdk;

/**
 * 退出游戏回调
 */
public interface SDKExitCallback {

	/** 玩家在SDK的退出框中确认退出 */
	void onExitApplication();

	/** SDK没有退出框时，由游戏显示自己的退出提示 */
	void onShowGameExitTips();
}
