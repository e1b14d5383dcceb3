/*
 * Downloads an APK from UpdateInfo.url into the SDK directory and installs it, reusing a saved
 * file when its version is already high enough. The download runs on TaskExecutor and writes to a
 * temp file, while progress and the final result come back through MainThread.post to the dialog
 * built by showDialog. The cancelled flag is shared between the two threads: cancelling stops the
 * copy loop and skips all later UI. With forceUpdate set, cancel and close are hidden and back-key
 * presses do nothing. The static showDialog and findView helpers are also used by InitUpdater.
 */
package com.weldeno.moduel.state;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldeno.base.MainThread;
import com.weldeno.base.TaskExecutor;
import com.weldeno.util.ApkUtils;
import com.weldeno.util.DeviceNoStore;
import com.weldeno.util.ViewUtils;
import com.weldeno.util.WeldenoLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包（UpdateInfo.url为下载地址）到SDK目录并安装；强制更新时不能取消
 */
public class AppDownloader implements BackKeyOwner {
	private static final String TAG = AppDownloader.class.getSimpleName();

	private Activity activity;
	private UpdateInfo updateInfo;
	private String apkPath;
	private String message = "正在下载中,请稍后";
	private boolean forceUpdate;
	/**
	 * Set on the main thread and read by the download thread's copy loop, so it is volatile.
	 */
	private volatile boolean cancelled;

	private AlertDialog dialog;
	private TextView msgView, processView;
	private ProgressBar progressBar;
	private View cancelView, closeView, tryView;

	/**
	 * @param name 安装包保存的文件名（不含.apk）
	 */
	public AppDownloader(Activity activity, UpdateInfo updateInfo, String name) {
		this.activity = activity;
		this.updateInfo = updateInfo;
		this.apkPath = getApkPath(activity, name);
	}

	static String getApkPath(Context context, String name) {
		// getAppDir's result is joined directly to the name, so it must end with a separator.
		return DeviceNoStore.getAppDir(context) + name + ".apk";
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void start() {
		// 已下载的安装包版本不低于要更新的版本时直接安装
		if (updateInfo.version > 0 && new File(apkPath).exists()
				&& ApkUtils.getSourceVersion(activity, apkPath) >= updateInfo.version) {
			// Reached only when the target version is positive, the file exists and its version is
			// at least the target; with 12 saved and 12 required, it installs without downloading.
			ApkUtils.installApk(activity, apkPath);
			return;
		}
		showDialog();
		download();
	}

	/**
	 * 显示点外面不消失的弹窗，返回键交给owner处理
	 */
	static AlertDialog showDialog(Activity activity, BackKeyOwner owner, String layoutName) {
		AlertDialog dialog = new AlertDialog.Builder(activity, ViewUtils.getStyleId(activity, "ch_base_style")).create();
		// Touches outside the dialog do nothing, and the back key goes to BackKeyListener and then
		// to the owner.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new BackKeyListener(owner));
		dialog.show();
		// The content view is set after show, and findView needs it, so findView only works after
		// this call.
		dialog.setContentView(ViewUtils.getLayoutId(activity, layoutName));
		return dialog;
	}

	static <T extends View> T findView(AlertDialog dialog, String name) {
		// The cast is unchecked, so a wrong view type fails where the result is used, not here.
		return (T) dialog.findViewById(ViewUtils.getIdResId(dialog.getContext(), name));
	}

	private void showDialog() {
		dialog = showDialog(activity, this, "ch_dialog_download");
		msgView = findView(dialog, "ch_dialog_download_msg");
		progressBar = findView(dialog, "ch_dialog_download_sb_process");
		processView = findView(dialog, "ch_dialog_download_tv_process");
		cancelView = findView(dialog, "ch_dialog_download_cancel");
		closeView = findView(dialog, "ch_dialog_download_close");
		tryView = findView(dialog, "ch_dialog_download_try");

		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		};
		cancelView.setOnClickListener(closeListener);
		closeView.setOnClickListener(closeListener);
		tryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
	}

	/**
	 * 返回键、取消和关闭：非强制更新时停止下载并关闭弹窗
	 */
	@Override
	public void onBackKey() {
		if (!forceUpdate) {
			cancelled = true;
			// cancelled is set before dismiss, so a download that finishes later skips the success
			// and failure UI.
			dialog.dismiss();
		}
	}

	private void download() {
		// Reset so that retry can start a new download after a failure.
		cancelled = false;
		msgView.setText(message);
		showProgress(0);
		// A forced update hides cancel, so only a finished download ends the dialog.
		cancelView.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
		closeView.setVisibility(View.GONE);
		tryView.setVisibility(View.GONE);
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final boolean success = saveApk();
				// After a cancel the dialog is already gone, so no UI is touched.
				if (cancelled) {
					return;
				}
				MainThread.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							dialog.dismiss();
							ApkUtils.installApk(activity, apkPath);
						} else {
							msgView.setText("下载失败,请检查网络后重试");
							cancelView.setVisibility(View.GONE);
							closeView.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
							tryView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	/**
	 * 先下载到临时文件，完整后再改名，避免残缺的安装包被当作已下载
	 */
	private boolean saveApk() {
		File tmp = new File(apkPath + ".tmp");
		try {
			DeviceNoStore.ensureDirectory(apkPath);
			HttpURLConnection connection = (HttpURLConnection) new URL(updateInfo.url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// getContentLength is -1 when the size is unknown, and then no progress is posted.
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int count, done = 0, percent = 0;
			// cancelled is checked before each read, so a cancel stops the copy after at most one
			// more buffer.
			while (!cancelled && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				// done*100 is computed as a long to avoid int overflow. With total 2,000,000 and
				// done 1,010,000 the result is 50, above the last 49, so 50 is posted; each whole
				// percent is posted at most once.
				if (total > 0 && done * 100L / total > percent) {
					percent = (int) (done * 100L / total);
					postProgress(percent);
				}
			}
			out.close();
			in.close();
			connection.disconnect();
			// A cancelled partial file is deleted, so it is never renamed into place.
			if (cancelled) {
				tmp.delete();
				return false;
			}
			File apk = new File(apkPath);
			// The old APK is deleted first so the rename can take its name; the method's result is
			// whether that rename worked.
			apk.delete();
			return tmp.renameTo(apk);
		} catch (Exception e) {
			WeldenoLog.logError(TAG, "download error:" + e.getMessage());
			tmp.delete();
			return false;
		}
	}

	private void postProgress(final int percent) {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				showProgress(percent);
			}
		});
	}

	private void showProgress(int percent) {
		progressBar.setProgress(percent);
		processView.setText(percent + "%");
	}
}
