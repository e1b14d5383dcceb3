/*
 * Records microphone audio into one AMR file, plays audio files, reads their length and sends a
 * file to the speech recognizer, whose text goes to Unity. One instance, created on first use,
 * holds at most one recorder, one player and one recognizer that is reused. Starting a recording
 * or a playback first stops and releases the previous one, so this manager never keeps two at
 * once. Every path and the recognizer come from UnityPlayer.currentActivity, so Unity must have a
 * current activity before any call.
 */
package com.meldelia.seabattle.lib.audio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameTips;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * 语音：录音（AMR，存到getAudioSavePath()），播放，时长，语音转文字（结果发给Unity的HandleTranslateAudio）
 */
public class AudioManager {
	private static final String AUDIO_FILE = "voice.amr";
	private static AudioManager instance = null;

	private MediaRecorder recorder = null;
	private MediaPlayer player = null;
	private SpeechRecognizer recognizer = null;

	/**
	 * synchronized, so two threads calling at once still get the same single instance.
	 */
	public static synchronized AudioManager getInstance() {
		if (instance == null) {
			instance = new AudioManager();
		}
		return instance;
	}

	private Activity getActivity() {
		return UnityPlayer.currentActivity;
	}

	/** 录音文件的路径，每次录音覆盖 */
	public String getAudioSavePath() {
		File dir = new File(GameUtil.getGameDataDir(getActivity()), "audio");
		// mkdirs creates the folder on first use and does nothing once it exists.
		dir.mkdirs();
		return new File(dir, AUDIO_FILE).getPath();
	}

	public void startRecordAudio() {
		// Releases a recording still running, so a second start doesn't leave the old recorder
		// holding the microphone.
		stopRecordAudio();
		recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, then output format, then encoder and file,
			// then prepare before start; out of order it throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(getAudioSavePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			GameLog.logError("startRecordAudio: " + e.toString());
			// Any setup failure releases the recorder and leaves the field null, so a later
			// stopRecordAudio does nothing.
			recorder.release();
			recorder = null;
		}
	}

	public void stopRecordAudio() {
		if (recorder != null) {
			try {
				// stop() can throw a RuntimeException, for instance right after start when no
				// audio was taken; it is logged and release below still runs.
				recorder.stop();
			} catch (RuntimeException e) {
				GameLog.logError("stopRecordAudio: " + e.toString());
			}
			recorder.release();
			recorder = null;
		}
	}

	public void playAudio(String audioFile) {
		stopPlayAudio();
		player = new MediaPlayer();
		try {
			player.setDataSource(audioFile);
			// When playback ends on its own the player releases itself and the field goes back to
			// null.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stopPlayAudio();
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			GameLog.logError("playAudio " + audioFile + ": " + e.toString());
			stopPlayAudio();
		}
	}

	public void stopPlayAudio() {
		if (player != null) {
			// stop() is called only while playing; release alone is enough for a player that
			// finished or never started.
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	/** 音频时长（毫秒），读不出时为0 */
	public int getAudioDuration(String audioFile) {
		// A separate player, so asking for a duration doesn't stop playback; finally releases it
		// on both the success and the error return.
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(audioFile);
			mp.prepare();
			return mp.getDuration();
		} catch (Exception e) {
			GameLog.logError("getAudioDuration " + audioFile + ": " + e.toString());
			return 0;
		} finally {
			mp.release();
		}
	}

	/** 把录音文件转成文字，结果（result 1/0，text）发给Unity的HandleTranslateAudio */
	public void translateAudio(String audioFile) {
		// Created once and reused; the three parameters below are set again on every call.
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createRecognizer(getActivity());
		}
		recognizer.setParameter(SpeechConstant.RESULT_TYPE, "plain");
		recognizer.setParameter(SpeechConstant.AUDIO_SOURCE, "-2");
		recognizer.setParameter(SpeechConstant.ASR_SOURCE_PATH, audioFile);
		// Collects the result pieces; only the piece marked isLast sends the joined text with
		// result 1.
		final StringBuilder text = new StringBuilder();
		int code = recognizer.startListening(new RecognizerListener() {

			public void onResult(RecognizerResult result, boolean isLast) {
				text.append(result.getResultString());
				if (isLast) {
					sendTranslateResult("1", text.toString());
				}
			}

			public void onError(SpeechError error) {
				GameLog.logError("translateAudio: " + error.getErrorCode() + " " + error.getErrorDescription());
				GameTips.show(GameUtil.getText("ol_translate_error"));
				sendTranslateResult("0", "");
			}
		});
		// A non-zero code means listening never started, so Unity gets result 0 right away and the
		// tip shows the code.
		if (code != 0) {
			GameTips.show(GameUtil.getText("ol_speech_begin_error") + code);
			sendTranslateResult("0", "");
		}
	}

	private void sendTranslateResult(String result, String text) {
		Bundle bundle = new Bundle();
		bundle.putString("result", result);
		bundle.putString("text", text);
		GameUtil.sendMessageToUnity3D("HandleTranslateAudio", bundle);
	}
}
