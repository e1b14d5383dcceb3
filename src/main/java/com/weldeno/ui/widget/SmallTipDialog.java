package com.weldeno.ui.widget;

import android.app.Activity;
import android.widget.TextView;

import com.weldeno.base.ButtonDialog;

/**
 * 提示小弹窗
 *
 */
public class SmallTipDialog extends ButtonDialog {

	private TextView tipView;

	/**
	 * 初始化
	 * @param activity
	 */
	public SmallTipDialog(Activity activity) {
		super(activity);
		// A fixed width narrower than TipDialog; units and handling are defined by ButtonDialog.
		setWidth(250);
	}

	@Override
	public String getContentLayoutName() {
		return "ch_dialog_small_tip";
	}

	@Override
	public void onContentReady() {
		// The tip view exists only once the content is ready, so setTipText must come after that.
		tipView = findView("ch_dialog_tip_content");
	}
	
	/**
	 * 设置弹窗中的提示文字
	 * @param text
	 */
	public void setTipText(String text) {
		tipView.setText(text);
	}
}
