/*
 * A ThemedDialog with a fixed two-button layout, into which a subclass inflates its own content
 * layout. When the dialog is created, initViews looks up the container and buttons by id name and
 * wires both buttons to dismiss. It then inflates the layout named by getContentLayoutName into
 * the container and calls onContentReady, so the subclass can find its own views there.
 */
package com.weldeno.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class ButtonDialog extends ThemedDialog {

	private FrameLayout contentContainer;
	private TextView leftButton;
	private TextView rightButton;
	private View buttonLayout;

	public ButtonDialog(Activity activity) {
		super(activity);
	}

	@Override
	public String getLayoutName() {
		return "ch_dialog_base_button_style";
	}

	@Override
	public void initViews() {
		contentContainer = findView("ch_dialog_base_button_style_container");
		buttonLayout = findView("ch_dialog_base_button_style_btn_layout");
		leftButton = findView("ch_dialog_base_button_style_btn_left");
		rightButton = findView("ch_dialog_base_button_style_btn_right");

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		int layoutId = getResourceId("layout", getContentLayoutName());
		View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
		contentContainer.addView(contentView);
		onContentReady();
	}

	/**
	 * 返回中间布局文件的名称
	 */
	public abstract String getContentLayoutName();

	/**
	 * 中间的布局可以开始读取组件Id了
	 */
	public abstract void onContentReady();

	/**
	 * The button fields are only assigned in initViews, so these setters need the dialog to be
	 * created first; a non-null listener replaces the default dismiss, and a null one keeps it.
	 */
	public void setLeftClickListener(View.OnClickListener listener) {

		if (null != listener) {
			leftButton.setOnClickListener(listener);
		}
	}

	public void setLeftText(String text) {

		leftButton.setText(text);
	}

	public void setRightClickListener(View.OnClickListener listener) {

		if (null != listener) {
			rightButton.setOnClickListener(listener);
		}
	}

	public void setRightText(String text) {

		rightButton.setText(text);
	}
}
