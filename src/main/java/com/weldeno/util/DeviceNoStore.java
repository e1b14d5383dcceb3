/*
 * Reads and writes small files under the SDK directory, which is on external storage when it is
 * mounted and in the app's own files directory otherwise. Device numbers are kept one file per app
 * id, named dn_ plus the id, and the current app's number is found through SdkSession's app id.
 * readString and writeBytes catch every exception, log it and return null or false instead of
 * throwing.
 */
package com.weldeno.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.weldeno.account.SdkSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * SDK目录下的文件存取：设备号、缓存文件
 */
public class DeviceNoStore {

	/** SDK在存储卡上的目录，以"/"结尾；没有存储卡时用应用自己的目录 */
	public static String getAppDir(Context context) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		// Example: with root R the result is R/.com.weldeno/, and getImageDir adds image/ after
		// it.
		return root.getAbsolutePath() + File.separator + ".com.weldeno" + File.separator;
	}

	public static String getImageDir(Context context) {
		return getAppDir(context) + "image" + File.separator;
	}

	/** 确保文件所在的目录存在 */
	public static void ensureDirectory(String path) {
		// Takes the parent, so the argument is a file path, not the directory itself.
		File dir = new File(path).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 读取某个应用保存的设备号，没有时为null */
	public static String readDeviceNo(Context context, int appId) {
		return readString(getAppDir(context) + "dn_" + appId);
	}

	public static void saveDeviceNo(Context context, String deviceNo, int appId) {
		// Opened without append, so a second save replaces the earlier number.
		writeBytes(getAppDir(context) + "dn_" + appId, deviceNo.getBytes(), false);
	}

	/** 当前应用的设备号 */
	public static String getDeviceNo(Context context) {
		// The app id must already be set in SdkSession, or the file name uses whatever id it
		// holds.
		return readDeviceNo(context, SdkSession.getInstance().getAppId());
	}

	/** 读取文件内容，文件不存在或读取失败时为null */
	public static String readString(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// Decodes the bytes with the platform's default charset, the same one String.getBytes
			// used when saving.
			return out.toString();
		} catch (Exception e) {
			WeldenoLog.logError("readString:" + e.getMessage());
			return null;
		}
	}

	/** 写入文件，目录不存在时创建 */
	public static boolean writeBytes(String path, byte[] data, boolean append) {
		try {
			ensureDirectory(path);
			FileOutputStream out = new FileOutputStream(path, append);
			out.write(data);
			out.close();
			return true;
		} catch (Exception e) {
			WeldenoLog.logError("writeBytes:" + e.getMessage());
			return false;
		}
	}

	/** 找回账号页面回调地址中的账号 */
	public static String parseAccount(String url) {
		// Returns null when the url has no account parameter.
		return Uri.parse(url).getQueryParameter("account");
	}
}
