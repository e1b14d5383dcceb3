/*
 * Shows a themed loading dialog whose progress view spins with an animation looked up by name. The
 * static showLoading and hideLoading share the one dialog held in current, and showing first
 * dismisses the previous one, so these two calls keep at most one on screen.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.weldeno.base.ThemedDialog;

/**
 * 加载中弹窗；showLoading/hideLoading管理一个共用的弹窗
 */
public class LoadingDialog extends ThemedDialog {

	private static LoadingDialog current;

	public LoadingDialog(Activity activity, String message) {
		super(activity, true);
		setTitle(message);
		setWidth(80);
	}

	@Override
	public String getLayoutName() {
		return "ch_dialog_loading";
	}

	@Override
	protected void initViews() {
		View progress = findView("ch_dialog_loading_pb");
		progress.startAnimation(AnimationUtils.loadAnimation(activity,
				activity.getResources().getIdentifier("ch_anim_rotate_cycle", "anim", activity.getPackageName())));
	}

	public static void showLoading(Activity activity) {
		// Runs before the finishing check, so an old dialog is closed even when no new one can be
		// shown.
		hideLoading();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		current = new LoadingDialog(activity, "");
		current.show();
	}

	public static void hideLoading() {
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		// Cleared whether or not the dialog was showing, so a second hide does nothing.
		current = null;
	}
}
