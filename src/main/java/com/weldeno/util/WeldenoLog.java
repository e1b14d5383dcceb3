package com.weldeno.util;

import android.text.TextUtils;
import android.util.Log;

public class WeldenoLog {

	private static String tag = "CH_SDK";

	/**
	 * Read once at class load, so changing the log level later has no effect until the process
	 * restarts.
	 */
	public static final boolean debugEnabled = Log.isLoggable(tag, Log.VERBOSE);

	public static void logDebug(String from, String message) {
		if (!TextUtils.isEmpty(message) && debugEnabled) {
			// The output tag differs from the one checked above; the message gets prefixed like
			// "weldeno_from_msg", or "weldeno_msg" when from is empty.
			Log.d(
					"weldeno_log_tag",
					"weldeno_"
							+ (TextUtils.isEmpty(from) ? ""
									: (from + "_"))
							+ message);
		}
	}

	public static void logDebug(String message) {
		logDebug("", message);
	}

	public static void logError(String from, String message) {
		if (!TextUtils.isEmpty(message) && debugEnabled) {
			Log.e(
					"weldeno_log_tag",
					"weldeno_"
							+ (TextUtils.isEmpty(from) ? ""
									: (from + "_"))
							+ message);
		}
	}

	public static void logError(String message) {
		logError("", message);
	}
}
