/*
 * Lets SDKHelper tell the game the player's account was logged out.
 */
package com.meldelia.seabattle.lib.sdk;

/**
 * 帐号注销/切换回调
 */
public interface SDKAccountCallback {

	void onLogoutSuccess();
}
