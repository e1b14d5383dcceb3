/*
 * Installs an APK file through the system package installer and reads a version number from a
 * config entry packed inside an archive. getSourceVersion opens the archive, scans for the first
 * entry whose path contains CONFIG and hands it to readVersionFromEntry, which parses it with
 * InitConfigParser. A missing entry, a null parse result or an I/O failure yields 0.
 */
package com.weldeno.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldeno.moduel.init.SourceInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *
 * apk工具类
 */
public class ApkUtils {

	/**
	 * 安装apk
	 *
	 * @param url
	 *            apk路径
	 */
	public static void installApk(Context context, String url) {
		Uri uri = Uri.fromFile(new File(url));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the caller's context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private static final String CONFIG = "CaoHuaSDK/SourceInfo.xml";

	/**
	 * 获取包中的版本号
	 *
	 * @param sourcePath
	 *            apk包的路径
	 *
	 * @return 0代表该apk包不是sdk，否则则是读取到的version
	 */
	public static float getSourceVersion(Context aContext, String sourcePath) {
		float version = 0.0f;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourcePath);
			ZipEntry entry = null;
			Enumeration<? extends ZipEntry> e = zipFile.entries();
			while (e.hasMoreElements()) {
				entry = e.nextElement();
				String name = entry.getName();
				// contains, not equals, so the config matches under any leading directory in the
				// archive.
				if (name != null && name.contains(CONFIG)) {
					break;
				}
				// Reset so that, when no entry matches, the last entry scanned is not mistaken for
				// the config.
				entry = null;
			}
			// An empty archive, or one with no such entry, leaves entry null, so the version stays 0.
			if (entry != null) {
				version = readVersionFromEntry(zipFile, entry);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return version;
	}

	private static float readVersionFromEntry(ZipFile zipFile, ZipEntry entry) {
		float version = 0.0f;
		InputStream is = null;
		try {
			is = zipFile.getInputStream(entry);
			SourceInfo info = InitConfigParser.parseInitConfig(is);
			version = info != null ? info.version : 0;
		}
		catch (IOException e) {
		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
				}
			}
		}
		return version;
	}
}
