/*
 * Stand-in for iFlytek MSC's RecognizerResult (not served by any registry): the recognised text.
 */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String text;

	public RecognizerResult(String text) {
		this.text = text;
	}

	public String getResultString() {
		return text;
	}
}
