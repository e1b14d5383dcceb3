/*
 * Tip dialog on ButtonDialog that names its content layout and binds a label in onContentReady;
 * setTipText works only after that callback has run.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.widget.TextView;

import com.weldeno.base.ButtonDialog;

/**
 * 
 * 文字提示弹窗
 *
 */
public class TipDialog extends ButtonDialog {

	private TextView tipView;

	public TipDialog(Activity activity) {
		super(activity);
	}

	@Override
	public String getContentLayoutName() {
		return "ch_dialog_tip";
	}

	@Override
	public void onContentReady() {
		tipView = findView("ch_dialog_tip_content");
	}
	
	public void setTipText(String text) {
		tipView.setText(text);
	}
}
