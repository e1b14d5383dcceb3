/*
 * Gathers device, app-package, memory, network and storage facts as plain values or formatted
 * strings, mostly through thin calls to Android APIs and the DeviceInfo and NetworkUtils helpers.
 * It also extracts zip archives into a directory and stops at any entry whose path would leave it.
 * copyStream does the byte copying for extraction and is also used by HttpUtils for response
 * bodies. A private preference file holds key/value records about local files, which can be read
 * back as one Json object.
 */
package com.meldelia.seabattle.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.weldeno.util.DeviceInfo;
import com.weldeno.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 设备信息、存储空间、解压和本地文件信息
 */
public class DeviceUtil {
	/**
	 * The SharedPreferences file used only by setLocalFileInfo and getLocalFileInfo. It is
	 * separate from GameUtil's preference file.
	 */
	private static final String LOCAL_FILE_INFO = "seabattle_local_file_info";
	/** DeviceInfo.getOperatorType的运营商类型 1 2 3 对应的名字 */
	private static final String[] PROVIDERS = {"", "中国移动", "中国联通", "中国电信"};

	/**
	 * Local time in the default time zone, formatted with a US locale so the digits do not depend
	 * on the device language. GameUtil.writeErrorLog uses it to prefix each log line.
	 */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// The version code is 0 when the package lookup failed.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * Looks up this app's own package. On NameNotFoundException it logs and returns null, which
	 * the version getters turn into 0 or "".
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			GameLog.logError("getPackageInfo: " + e.toString());
			return null;
		}
	}

	/**
	 * Fills a fresh MemoryInfo from the activity manager on every call, so each value is a
	 * snapshot taken at call time.
	 */
	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}

	public static String getAvailableMemory(Context context) {
		// For example, 1610612736 available bytes gives "1.50GB".
		return formatFileSize(getMemoryInfo(context).availMem);
	}

	public static String getTotalMemorySize(Context context) {
		return formatFileSize(getMemoryInfo(context).totalMem);
	}

	public static String getDeviceMacAddress(Context context) {
		return DeviceInfo.getWifiMacAddress(context);
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceNetworkType(Context context) {
		return NetworkUtils.getNetworkType(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static String getIMEI(Context context) {
		return DeviceInfo.getImei(context);
	}

	public static String getUUID(Context context) {
		return DeviceInfo.getDeviceUniqueId(context);
	}

	public static String getProvidersName(Context context) {
		// The operator type is used directly as an array index: 0 gives "", and 1 to 3 give the
		// three carrier names.
		return PROVIDERS[DeviceInfo.getOperatorType(context)];
	}

	public static String getSimSerialNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

	/** 本机IPv4地址，没有时为 "" */
	public static String getLocalIpAddress() {
		InetAddress ip = DeviceInfo.getLocalInetAddress();
		return ip == null ? "" : ip.getHostAddress();
	}

	/** 宽x高 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixel size from the resources' display metrics, e.g. "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static void gotoDeviceNetworkSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets the settings screen be started from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isSdcardExist() {
		// Only the MEDIA_MOUNTED state counts. A read-only mount reports false, so the sd card
		// size getters return 0 for it.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** sd卡剩余字节数，没有sd卡时为0 */
	public static long sdCardFree() {
		return isSdcardExist() ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() : 0;
	}

	/** sd卡总字节数，没有sd卡时为0 */
	public static long sdCardTotal() {
		return isSdcardExist() ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes() : 0;
	}

	public static long getAvailableInternalBlockSize() {
		// Free bytes of the internal data partition, returned raw without formatting.
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	public static long getTotalInternalBlockSize() {
		return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
	}

	/** 字节数转成 B/KB/MB/GB，保留两位小数 */
	public static String formatFileSize(long size) {
		// The thresholds are powers of 1024. For example, 1023 gives "1023B", 1536 gives "1.50KB",
		// and anything from 1 GiB up stays in GB. 1024 * 1024 * 1024 still fits in an int.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}

	/** 把zip解压到location目录下（没有就建），条目不能跑到目录外；失败返回false */
	public static boolean unzip(String zipFile, String location) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipFile);
			File dir = new File(location);
			// The trailing separator makes the prefix check compare whole directory names, so a
			// sibling such as "data2" does not pass as inside "data".
			String dirPath = dir.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dir, entry.getName());
				// The canonical path resolves ".." parts. An entry such as "../a.txt" therefore
				// falls outside dirPath and ends the extraction with false, and files written
				// before it stay on disk.
				if (!out.getCanonicalPath().startsWith(dirPath)) {
					GameLog.logError("unzip: entry outside " + location + ": " + entry.getName());
					return false;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent directories are created on demand because a zip need not list directory
				// entries before their files.
				out.getParentFile().mkdirs();
				// copyStream closes both the entry stream and the output file.
				copyStream(zip.getInputStream(entry), new FileOutputStream(out));
			}
			// Reached only after every entry has passed the path check and been written.
			return true;
		} catch (IOException e) {
			GameLog.logError("unzip " + zipFile + ": " + e.toString());
			return false;
		} finally {
			// The ZipFile is closed on every path, including the early false return.
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 把in全部写到out，然后关闭两者 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1. Both streams are closed after a complete
		// copy, so callers must not use them again.
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		out.close();
		in.close();
	}

	private static SharedPreferences getLocalFileInfoPrefs(Context context) {
		return context.getSharedPreferences(LOCAL_FILE_INFO, Context.MODE_PRIVATE);
	}

	/** 记下一个本地文件的信息（如版本、md5） */
	public static void setLocalFileInfo(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored when this returns. Writing an
		// existing key overwrites its value.
		getLocalFileInfoPrefs(context).edit().putString(key, value).commit();
	}

	/** 所有本地文件信息，Json：{key: value} */
	public static String getLocalFileInfo(Context context) {
		// The map from getAll becomes a Json object. With nothing stored, the result is "{}".
		return new JSONObject(getLocalFileInfoPrefs(context).getAll()).toString();
	}
}
