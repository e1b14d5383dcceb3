/*
 * Builds a loading dialog that cannot be cancelled. It inflates a layout looked up by resource
 * name, spins its icon with a named animation and shows the given message. The dialog is returned
 * without being shown, so the caller must show and dismiss it.
 */
package com.meldelia.seabattle.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.util.ViewUtils;

/**
 * 等待对话框：转动的图标加一行提示
 */
public class CustomProgressDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(ViewUtils.getLayoutId(context, "dhh_loading_dialog"), null);
		LinearLayout layout = (LinearLayout) v.findViewById(ViewUtils.getIdResId(context, "dhh_dialog_view"));
		ImageView img = (ImageView) v.findViewById(ViewUtils.getIdResId(context, "dhh_img"));
		TextView tipTextView = (TextView) v.findViewById(ViewUtils.getIdResId(context, "dhh_tipTextView"));
		// The animation is looked up by name in the app's own package. If no animation has that
		// name, the id is 0 and loadAnimation throws.
		int animId = context.getResources().getIdentifier("dhh_loading", "anim", context.getPackageName());
		Animation anim = AnimationUtils.loadAnimation(context, animId);
		img.startAnimation(anim);
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, ViewUtils.getStyleId(context, "dhh_loading_dialog"));
		// The back key cannot cancel it, so the dialog goes away only when code dismisses it.
		loadingDialog.setCancelable(false);
		// Only the dhh_dialog_view layout becomes the content, filling the dialog window in both
		// directions.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
}
