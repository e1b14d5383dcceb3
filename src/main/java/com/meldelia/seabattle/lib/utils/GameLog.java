/*
 * Sends info and error messages to Logcat under one fixed tag, so all game output can be filtered
 * together.
 */
package com.meldelia.seabattle.lib.utils;

import android.util.Log;

/**
 * 游戏日志
 */
public class GameLog {
	private static final String TAG = "SeaBattle";

	public static void logInfo(String message) {
		Log.i(TAG, message);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}
}
