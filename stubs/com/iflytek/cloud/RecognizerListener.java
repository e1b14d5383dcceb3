/*
 * Stand-in for iFlytek MSC's RecognizerListener (not served by any registry): the two callbacks
 * the game uses.
 */
package com.iflytek.cloud;

public interface RecognizerListener {

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);
}
