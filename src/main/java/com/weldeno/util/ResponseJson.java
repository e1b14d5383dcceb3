/*
 * Reads fields of a server response held in a JSONObject under fixed names such as "code", "msg"
 * and "data". All lookups go through the opt-based helpers at the end, so an absent key or null
 * object yields "", 0 or 0.0 instead of throwing. "data" can be read as an array or as an object,
 * and toMap turns an object's top-level entries into strings.
 */
package com.weldeno.util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回结果类
 */
public class ResponseJson {

	// 成功是否定义
	private static final String SDK_CODE = "code";

	// 返回返回提示定义
	private static final String SDK_MSG = "msg";

	// 返回的数据
	private static final String SDK_DATA = "data";

	// 返回APK更新的URL
	private static final String SDK_APK_URL = "apk_url";

	// 返回APK更新的版本信息
	private static final String SDK_VERSION_STATE = "version_state";

	// 返回APK更新的强制更新情况
	private static final String SDK_FORCE_UPDATE = "force_update";

	// 返回APK更新的版本号
	private static final String SDK_VERSION_CODE = "version_code";

	private static final String SDK_USERNAME = "username";

	private static final String SDK_USERID = "userid";

	/**
	 * 服务器返回的状态码
	 * 
	 * @param reposeJson
	 * @return
	 */
	public static int getCode(JSONObject reposeJson) {
		// A missing or non-numeric code gives 0, the same as a code of 0.
		return getInt(reposeJson, SDK_CODE);
	}

	/**
	 * 服务器返回的提示语句
	 * 
	 * @param reposeJson
	 * @return
	 */
	public static String getMsg(JSONObject reposeJson) {
		return getString(reposeJson, SDK_MSG);
	}

	/**
	 * 测试返回的数据是否为array数组
	 * 
	 * @param reposeJson
	 * @return
	 */
	public static JSONArray getDataArray(JSONObject reposeJson) {
		JSONArray data;
		if (reposeJson == null) {
			data = null;
		} 
		else {
			// opt returns null for a missing key, which fails the instanceof test, so a missing or
			// non-array data both give null.
			Object object = reposeJson.opt(SDK_DATA);
			if (object instanceof JSONArray) {
				data = (JSONArray) object;
			} 
			else {
				data = null;
			}
		}
		return data;
	}

	/**
	 * 测试返回的数据是否为Object对象
	 * 
	 * @param reposeJson
	 * @return
	 */
	public static JSONObject getDataObject(JSONObject reposeJson) {
		JSONObject data;
		if (reposeJson == null) {
			data = null;
		} 
		else {
			// 空数组视为没有数据; any other value in "data" that is not an object gives null too.
			Object object = reposeJson.opt(SDK_DATA);
			data = object instanceof JSONObject ? (JSONObject) object : null;
		}
		return data;
	}

	/**
	 * 返回apk下载地址
	 * 
	 * @param reposeJson
	 * @return
	 */
	public static String getApkUrl(JSONObject reposeJson) {
		// A null response gives null here, while a present response without the key gives "" from
		// getString.
		return reposeJson == null ? null : getString(reposeJson, SDK_APK_URL);
	}

	/**
	 * 返回apk版本信息状态
	 * 
	 * @param reposeJson
	 * @return
	 */
	public static String getVersionState(JSONObject reposeJson) {
		return reposeJson == null ? null : getString(reposeJson,
				SDK_VERSION_STATE);
	}

	/**
	 * 返回用户名
	 * 
	 * @param reposeJson
	 * @return
	 */
	public static String getUsername(JSONObject reposeJson) {
		// Reads the same "username" key as getLoginName, so both return the same value.
		return reposeJson == null ? null : getString(reposeJson, SDK_USERNAME);
	}

	/**
	 * 返回apk强制更新状态信息
	 * 
	 * @param reposeJson
	 * @return
	 */
	public static int getForceUpdate(JSONObject reposeJson) {
		return reposeJson == null ? 0 : getInt(reposeJson, SDK_FORCE_UPDATE);
	}

	/**
	 * 返回APK更新的版本号
	 * 
	 * @param reposeJson
	 * @return
	 */
	public static float getVersionCode(JSONObject reposeJson) {
		// optDouble also parses numeric strings, so "1.5" gives 1.5f; a non-numeric value gives 0.
		return reposeJson == null ? 0 : getFloat(reposeJson, SDK_VERSION_CODE);
	}

	public static String getLoginName(JSONObject json) {
		return json == null ? null : getString(json, SDK_USERNAME);
	}

	public static String getUserId(JSONObject json) {
		return json == null ? null : getString(json, SDK_USERID);
	}

	/**
	 * Returns null, not an empty map, for a null object or one with no keys. Each value goes
	 * through optString, so {"a":1,"b":[2]} gives a="1" and b="[2]".
	 */
	public static HashMap<String, String> toMap(JSONObject object) {
		HashMap<String, String> map = null;
		if (object != null) {
			Iterator<String> iterator = object.keys();
			if (iterator.hasNext()) {
				map = new HashMap<String, String>();
				String key;
				while (iterator.hasNext()) {
					key = iterator.next();
					map.put(key, getString(object, key));
				}
			}
		}
		return map;
	}

	// 过滤JSONObject的键获取对应的值，如果不存在则设定为""
	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}

	// 过滤JSONObject的键获取对应的值，如果不存在则设定为0
	public static int getInt(JSONObject json, String key) {
		// optInt truncates numbers and parses numeric strings: 3.9 becomes 3 and "12" becomes 12.
		// Anything else gives 0.
		return json == null ? 0 : json.optInt(key);
	}

	// 过滤JSONObject的键获取对应的值，如果不存在则设定为0.0f
	public static float getFloat(JSONObject json, String key) {
		// The 0.0f fallback is widened to double, and the result is narrowed back to float, so
		// very precise doubles lose digits.
		return json == null ? 0.0f : (float) json.optDouble(key, 0.0f);
	}
}
