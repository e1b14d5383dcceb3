/*
 * Stand-in for iFlytek MSC's SpeechRecognizer (speech-to-text; the vendor SDK is not served by any
 * registry): only the members the game calls. There is no recognition service here: a session
 * starts (0) and then always ends in onError on the main looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/** Starts a session; 0 means started, and the listener hears the outcome later. */
	public int startListening(final RecognizerListener listener) {
		final String source = params.get(SpeechConstant.ASR_SOURCE_PATH);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new SpeechError(-1, "speech-to-text stand-in: no recognition service for " + source));
			}
		});
		return 0;
	}
}
