/*
 * Bridges the game's Java side and Unity. Outgoing Bundles become Json strings sent to the
 * AndroidSDKListener object, and incoming Json from Unity becomes a Bundle of strings. It also
 * wraps a private preference file, reads manifest meta-data and string resources by name, and
 * locates the game data directory. The resource version file is read from that directory and the
 * error log is appended there. The version is cached in a static field after the first read and
 * refreshed only when readGameVersionInfo runs again.
 */
package com.meldelia.seabattle.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏通用工具：与Unity通信、Json与Bundle互转、本地存储、资源和版本信息
 */
public class GameUtil {
	/** Unity中接收消息的对象名 */
	public static final String UNITY_OBJECT = "AndroidSDKListener";
	/**
	 * The preference file behind the integer and string getters and setters. Missing keys read as
	 * 0 or "".
	 */
	private static final String PREFS_NAME = "seabattle_prefs";
	/** 游戏资源版本文件（热更新写在游戏存档目录），内容为 "x|版本号" */
	private static final String VERSION_FILE = "version.txt";
	/**
	 * Lives in the game data directory and grows with every writeErrorLog call.
	 */
	private static final String ERROR_LOG_FILE = "error_log.txt";

	/**
	 * null means the version has not been read yet. "" after a read means there was no version
	 * file or the read failed.
	 */
	private static String gameVersion = null;

	/** 发消息给Unity，bundle转成Json字符串，为null时发空串 */
	public static void sendMessageToUnity3D(String method, Bundle bundle) {
		// For a null bundle Unity receives "", not "{}".
		String message = bundle == null ? "" : bundle2JsonString(bundle);
		GameLog.logInfo("sendMessageToUnity3D: " + method + " " + message);
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, message);
	}

	public static String bundle2JsonString(Bundle bundle) {
		JSONObject obj = new JSONObject();
		try {
			for (String key : bundle.keySet()) {
				// wrap keeps numbers and booleans typed in the Json, unlike
				// parseJsonString2Bundle, which turns every value into a string.
				obj.put(key, JSONObject.wrap(bundle.get(key)));
			}
		} catch (JSONException e) {
			GameLog.logError("bundle2JsonString: " + e.toString());
		}
		return obj.toString();
	}

	/** Unity传来的Json转成Bundle，每个值都以字符串保存；无法解析时返回空Bundle */
	public static Bundle parseJsonString2Bundle(String content) {
		Bundle bundle = new Bundle();
		try {
			JSONObject obj = new JSONObject(content);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// optString turns numbers, booleans and nested objects into text, e.g. {"id":5}
				// gives id = "5".
				bundle.putString(key, obj.optString(key));
			}
		} catch (Exception e) {
			GameLog.logError("parseJsonString2Bundle: " + e.toString() + " " + content);
		}
		return bundle;
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntegerValueFromSharedPrefs(Context context, String key) {
		return getPrefs(context).getInt(key, 0);
	}

	public static void setIntegerValueToSharedPrefs(Context context, String key, int value) {
		// commit writes synchronously, so the value is stored when this returns.
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static String getStringValueFromSharedPrefs(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static void setStringValueToSharedPrefs(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	/** 读取AndroidManifest中的meta-data，没有时返回null */
	public static String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Meta-data values can be numbers or booleans. String.valueOf turns them into text,
			// e.g. an integer 100 becomes "100".
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			GameLog.logError("getManifestMeta: " + e.toString());
		}
		return null;
	}

	/** 按名字取字符串资源（用Unity当前的Activity） */
	public static String getText(String name) {
		Activity activity = UnityPlayer.currentActivity;
		// getIdentifier gives 0 when no string has that name, and getString(0) then throws.
		int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
		return activity.getString(id);
	}

	/** 游戏存档目录（Unity的persistentDataPath） */
	public static File getGameDataDir(Context context) {
		// Uses the external app-specific directory, or the internal files directory when external
		// storage is unavailable.
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

	/** 读取游戏资源版本，没有版本文件时为 "" */
	public static void readGameVersionInfo(Context context) {
		File file = new File(getGameDataDir(context), VERSION_FILE);
		// Reset before reading, so a missing or unreadable file leaves "" rather than a stale
		// value.
		gameVersion = "";
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				// The whole file is read in one read call. Math.max keeps a -1 result from
				// breaking the String constructor.
				byte[] data = new byte[(int) file.length()];
				int len = in.read(data);
				in.close();
				// trim drops a trailing newline or surrounding spaces from the file content.
				gameVersion = new String(data, 0, Math.max(len, 0), "UTF-8").trim();
			} catch (IOException e) {
				GameLog.logError("readGameVersionInfo: " + e.toString());
			}
		}
		GameLog.logInfo("游戏资源版本: " + gameVersion);
	}

	public static String getCurrentGameVersion(Context context) {
		// The file is read on the first call only. Later calls return the cached value, even if
		// the file has changed, until readGameVersionInfo runs again.
		if (gameVersion == null) {
			readGameVersionInfo(context);
		}
		return gameVersion;
	}

	/** "1.2.3" -> 10203：每段占两位；不能解析时为0 */
	public static int getVersionNumber(String version) {
		int number = 0;
		try {
			for (String part : version.trim().split("\\.")) {
				// Each dot-separated part shifts the total by two decimal digits. For example,
				// "1.2.3" gives (1*100+2)*100+3 = 10203, and "1.2" gives 102. An empty or
				// non-numeric part gives 0.
				number = number * 100 + Integer.parseInt(part);
			}
		} catch (NumberFormatException e) {
			GameLog.logError("getVersionNumber: " + version);
			return 0;
		}
		return number;
	}

	/** 协议出错时把请求和应答追加到错误日志 */
	public static void writeErrorLog(Context context, String request, String response) {
		// One tab-separated line per call, starting with the local timestamp.
		String line = DeviceUtil.getNowDate() + "\trequest: " + request + "\tresponse: " + response + "\n";
		try {
			// true opens the file in append mode, so earlier entries are kept.
			FileOutputStream out = new FileOutputStream(new File(getGameDataDir(context), ERROR_LOG_FILE), true);
			out.write(line.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			GameLog.logError("writeErrorLog: " + e.toString());
		}
	}
}
