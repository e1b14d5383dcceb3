/*
 * Downloads a file from a URL on its own thread into the app's external Downloads folder, shows
 * progress in a status-bar notification built from the sb_notification layout, and hands the
 * finished file to ApkUtils.installApk. run sets up the notification manager and views before
 * anything else; each showProgress then rebuilds the notification and posts it under the same id.
 * On an HTTP or I/O failure the notification shows an error and a tip asks the player to check the
 * network.
 */
package com.meldelia.seabattle.lib.dowload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.RemoteViews;

import com.meldelia.seabattle.lib.utils.GameLog;
import com.meldelia.seabattle.lib.utils.GameTips;
import com.meldelia.seabattle.lib.utils.GameUtil;
import com.weldeno.util.ApkUtils;
import com.weldeno.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新的安装包：通知栏（sb_notification）显示进度，下载完成后安装
 */
public class DownLoadThread extends Thread {
	/**
	 * One id for every post, so each update replaces the notification instead of adding another.
	 */
	private static final int NOTIFY_ID = 0x5b01;

	private final Context context;
	private final String url;
	private final String fileName;
	private NotificationManager notificationManager;
	private RemoteViews views;

	public DownLoadThread(Context context, String url, String fileName) {
		// Keeps only the application context, so a long download holds no reference to the
		// activity that started it.
		this.context = context.getApplicationContext();
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		// Both fields are set here, before the first showProgress, which uses them.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		views = new RemoteViews(context.getPackageName(), ViewUtils.getLayoutId(context, "sb_notification"));
		views.setImageViewResource(ViewUtils.getIdResId(context, "imageView"), ViewUtils.getDrawableId(context, "app_icon"));
		showProgress(GameUtil.getText("sb_updating") + " 0%", 0, true);

		// Same name every time, so an earlier download with that name is overwritten.
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			// -1 when the server sends no length; every percent is then 0 and the notification
			// stays at 0% until done.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int shown = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// With total 1,000,000 and full 8,192-byte reads, the 7th read (57,344 bytes)
				// first gives 5, so shown becomes 5 and the next update needs 10.
				if (percent >= shown + 5) { // 每5%刷新一次通知
					shown = percent;
					showProgress(GameUtil.getText("sb_updating") + " " + percent + "%", percent, true);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// Not ongoing, so the player can dismiss it; installing starts only after the whole
			// body is written.
			showProgress(GameUtil.getText("sb_downloaddone"), 100, false);
			ApkUtils.installApk(context, file.getPath());
		} catch (IOException e) {
			GameLog.logError("下载失败 " + url + ": " + e.toString());
			showProgress(GameUtil.getText("sb_downloaderror"), 0, false);
			GameTips.show(GameUtil.getText("sb_checknet"));
		}
	}

	/**
	 * ongoing true keeps the notification from being swiped away while the download runs.
	 */
	private void showProgress(String text, int percent, boolean ongoing) {
		views.setTextViewText(ViewUtils.getIdResId(context, "text"), text);
		// Max 100 and not indeterminate, so percent fills the bar directly.
		views.setProgressBar(ViewUtils.getIdResId(context, "progress_horizontal"), 100, percent, false);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(ViewUtils.getDrawableId(context, "app_icon"))
				.setContent(views)
				.setOngoing(ongoing)
				.build();
		notificationManager.notify(NOTIFY_ID, notification);
	}
}
