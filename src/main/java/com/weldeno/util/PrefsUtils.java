/*
 * Wraps two private SharedPreferences files: a default store for typed values kept by key, and a
 * push store that this class can only list and prune. Each write opens an editor, applies one
 * change and commits it synchronously on the calling thread, ignoring the commit's result. Reads
 * fall back to a default when the default store cannot be obtained.
 */
package com.weldeno.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

/**
 * SharedPreferences 存取工具类
 */
public class PrefsUtils {

	/** 默认SharedPreferences的key */
	private static final String SP_DEFAULT = "weldeno_sp";

	/** 推送SharedPreferences的key */
	private static final String SP_PUSH = "weldeno_sp_push";

	/**
	 * A null context gives no store, so default-store writes do nothing and reads return their
	 * fallback.
	 */
	private static SharedPreferences getDefaultPrefs(Context context) {
		if (context == null) return null;
		return context.getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE);
	}

	/**
	 * Unlike getDefaultPrefs, this does not test the context, so the push methods need a non-null
	 * context.
	 */
	private static SharedPreferences getPushPrefs(Context context) {
		return context.getSharedPreferences(SP_PUSH, Context.MODE_PRIVATE);
	}

	public static void removePushValue(Context context, String key) {
		SharedPreferences pres = getPushPrefs(context);
		if (pres != null) {
			Editor editor = pres.edit();
			editor.remove(key);
			commitEditor(editor);
		}
	}

	/**
	 * Returns every entry of the push store, keyed by name, with each value in the type it was
	 * stored as.
	 */
	public static Map<String, ?> getAllPushValues(Context context) {
		SharedPreferences pres = getPushPrefs(context);
		return pres == null ? null : pres.getAll();
	}

	/** long类型存取值 */
	public static void putLong(Context context, String key, long value) {
		SharedPreferences pres = getDefaultPrefs(context);
		if (pres != null) {
			Editor editor = pres.edit();
			editor.putLong(key, value);
			commitEditor(editor);
		}
	}

	/**
	 * If the key holds a value of another type, SharedPreferences throws ClassCastException, and
	 * it is not caught here.
	 */
	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences pres = getDefaultPrefs(context);

		return pres == null ? defValue : pres.getLong(key, defValue);
	}

	/** int 存取值 */
	public static void putInt(Context context, String key, int value) {
		SharedPreferences pres = getDefaultPrefs(context);
		if (pres != null) {
			Editor editor = pres.edit();
			editor.putInt(key, value);
			commitEditor(editor);
		}
	}

	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences pres = getDefaultPrefs(context);

		return pres == null ? defValue : pres.getInt(key, defValue);
	}

	/** float 存取值 */
	public static void putFloat(Context context, String key, float value) {
		SharedPreferences pres = getDefaultPrefs(context);
		if (pres != null) {
			Editor editor = pres.edit();
			editor.putFloat(key, value);
			commitEditor(editor);
		}
	}

	public static float getFloat(Context context, String key, float defValue) {
		SharedPreferences pres = getDefaultPrefs(context);

		return pres == null ? defValue : pres.getFloat(key, defValue);
	}

	/** String 存取值 */
	public static void putString(Context context, String key, String value) {
		SharedPreferences pres = getDefaultPrefs(context);
		if (pres != null) {
			Editor editor = pres.edit();
			editor.putString(key, value);
			commitEditor(editor);
		}
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences pres = getDefaultPrefs(context);

		// With no store this returns "" rather than defValue. getString(null, k, null) therefore
		// gives "", while a missing key in an existing store gives defValue.
		return pres == null ? "" : pres.getString(key, defValue);
	}

	/** boolean 存取值 */
	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences pres = getDefaultPrefs(context);
		if (pres != null) {
			Editor editor = pres.edit();
			editor.putBoolean(key, value);
			commitEditor(editor);
		}
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		SharedPreferences pres = getDefaultPrefs(context);
		// With no store this returns false whatever defValue is; only an existing store applies
		// defValue to a missing key.
		return pres == null ? false : pres.getBoolean(key, defValue);
	}

	/** 删除指定的key值 */
	public static void removeValue(Context context, String key) {
		SharedPreferences pres = getDefaultPrefs(context);
		if (pres != null) {
			Editor editor = pres.edit();
			editor.remove(key);
			commitEditor(editor);
		}
	}

	/**
	 * 同步提交修改
	 * 
	 * @param editor
	 */
	private static void commitEditor(Editor editor) {
		// commit writes before returning, so the caller blocks until the value is stored.
		editor.commit();
	}
}
