/*
 * Shows the update prompt after init, with version and content taken from UpdateInfo. Update
 * starts an AppDownloader for the fixed ch_update file. Cancel and the back key share onBackKey,
 * which closes the prompt and then tells the InitCallBack to exit on a forced update or that the
 * dialog closed otherwise. reset deletes the same file path.
 */
package com.weldeno.moduel.state;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.weldeno.api.InitCallBack;

import java.io.File;

/**
 * 初始化后的升级提示；强制更新（UpdateInfo.isForceUpdate）时拒绝更新即退出
 */
public class InitUpdater implements BackKeyOwner {
	// 升级包在SDK目录下的文件名
	private static final String APK_NAME = "ch_update";

	private Activity activity;
	private UpdateInfo updateInfo;
	private InitCallBack callBack;
	private AlertDialog dialog;

	public InitUpdater(Activity activity, UpdateInfo updateInfo, InitCallBack callBack) {
		this.activity = activity;
		this.updateInfo = updateInfo;
		this.callBack = callBack;
	}

	/**
	 * 服务器不再要求更新时，删除之前下载的升级包
	 */
	public static void reset(Context context) {
		// Uses the same APK_NAME and getApkPath as update, so it deletes exactly the file the
		// downloader writes.
		new File(AppDownloader.getApkPath(context, APK_NAME)).delete();
	}

	public void start() {
		// Passing this as owner makes the back key act like the cancel button.
		dialog = AppDownloader.showDialog(activity, this, "ch_dialog_update");
		TextView titleView = AppDownloader.findView(dialog, "ch_dialog_update_title");
		TextView contentView = AppDownloader.findView(dialog, "ch_dialog_update_content");
		TextView updateView = AppDownloader.findView(dialog, "ch_dialog_update_btn");
		TextView cancelView = AppDownloader.findView(dialog, "ch_dialog_update_cancel");

		titleView.setText("发现新版本 " + updateInfo.version);
		contentView.setText(updateInfo.content);
		// On a forced update the cancel button exits the game, so its label changes.
		cancelView.setText(updateInfo.isForceUpdate() ? "退出游戏" : "以后再说");
		updateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKey();
			}
		});
	}

	/**
	 * 返回键和取消：强制更新时退出，否则关闭提示
	 */
	@Override
	public void onBackKey() {
		dialog.dismiss();
		// Without a callback, closing only dismisses the prompt, even on a forced update.
		if (callBack == null) {
			return;
		}
		if (updateInfo.isForceUpdate()) {
			callBack.exit();
		} else {
			callBack.updateDialogClosed();
		}
	}

	private void update() {
		dialog.dismiss();
		AppDownloader downloader = new AppDownloader(activity, updateInfo, APK_NAME);
		downloader.setMessage("正在下载新版本,请稍后");
		// A forced update also hides the downloader's cancel and close, so the game cannot carry
		// on until the install.
		downloader.setForceUpdate(updateInfo.isForceUpdate());
		downloader.start();
		// 非强制更新时游戏可以继续
		if (!updateInfo.isForceUpdate() && callBack != null) {
			// For an optional update the game is told the prompt closed while the download runs in
			// its own dialog.
			callBack.updateDialogClosed();
		}
	}
}
