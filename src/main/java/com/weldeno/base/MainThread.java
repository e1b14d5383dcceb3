package com.weldeno.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main looper.
 */
public final class MainThread {

	/**
	 * Bound to the main looper when the class loads, so post works from any thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void post(Runnable runnable) {

		// Even on the main thread the runnable runs later, not inline.
		handler.post(runnable);
	}
}
