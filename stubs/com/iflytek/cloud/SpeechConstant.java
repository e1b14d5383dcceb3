/*
 * Stand-in for iFlytek MSC's SpeechConstant (not served by any registry): the parameter names the
 * game sets.
 */
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String RESULT_TYPE = "result_type";
	public static final String AUDIO_SOURCE = "audio_source";
	public static final String ASR_SOURCE_PATH = "asr_source_path";
}
