/*
 * Base dialog that builds its window from a layout named by the subclass, sizes the root view to a
 * dp width and applies the back-press and outside-touch settings. onCreate resolves and sets the
 * layout, installs BackKeyListener and a dismiss listener that calls onDismissed, sets the root
 * width, and then calls initViews, so subclasses can look up views there. The width and cancel
 * flags are read in onCreate, so their setters only take effect if called before the dialog is
 * first shown.
 */
package com.weldeno.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weldeno.util.ViewUtils;

public abstract class ThemedDialog extends Dialog {

	public Activity activity;
	protected int width;
	private int layoutId;
	boolean cancelOnBackPress;
	private boolean cancelOnTouchOutside;

	public ThemedDialog(Activity activity) {

		this(activity, false);
	}

	public ThemedDialog(Activity activity, boolean ifNoBgTheme) {

		super(activity, ifNoBgTheme?
				ViewUtils.getStyleId(activity, "ch_no_bg_style"):
				ViewUtils.getStyleId(activity, "ch_base_style"));

		this.activity = activity;

		width = ViewUtils.dpToPx(activity, 320);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutId = getResourceId("layout", getLayoutName());
		setContentView(layoutId);

		setCanceledOnTouchOutside(cancelOnTouchOutside);
		// When the flag is false the platform does not cancel on back; when true, BackKeyListener
		// consumes the press and calls handleBackPress instead.
		setCancelable(cancelOnBackPress);
		setOnKeyListener(new BackKeyListener(this));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onDismissed();
			}
		});

		Window window = getWindow();
		// Clearing these flags lets the dialog window take focus, so its input fields can use the
		// soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
				.FLAG_ALT_FOCUSABLE_IM);

		setupRootLayout();
		initViews();
	}

	public abstract String getLayoutName();

	public void setWidth(int width) {

		this.width = ViewUtils.dpToPx(activity, width);
	}

	protected void setupRootLayout() {

		View view = findView("ch_dialog_root_container");
		if (view == null) {
			throw new IllegalStateException("必须设置Dailog布局根LayoutID为ch_dialog_root_container");
		}
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = this.width;
		view.setLayoutParams(layoutParams);
	}

	protected void initViews() {

	}

	public void setCancelOnBackPress(boolean cancelOnBackPress) {

		this.cancelOnBackPress = cancelOnBackPress;
	}

	public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
		this.cancelOnTouchOutside = cancelOnTouchOutside;
	}

	/**
	 * 按了返回键且cancelOnBackPress为true时调用，默认关闭对话框
	 */
	protected void handleBackPress() {

		dismiss();
	}

	/**
	 * 消失后触发
	 */
	protected void onDismissed() {

	}

	public Activity getActivity() {

		return activity;
	}

	/**
	 * 按id名称查找对话框中的组件
	 */
	protected <T extends View> T findView(String idName) {
		// Unchecked cast: a view of another type fails with ClassCastException at the caller's
		// assignment.
		return (T) this.findViewById(ViewUtils.getIdResId(activity, idName));
	}

	protected int getResourceId(String type, String name) {
		// Unknown types keep id 0.
		int id = 0;
		// R.style.xx
		if (type.equals("style")) {
			id = ViewUtils.getStyleId(activity, name);
		}
		// R.id.xx
		else if (type.equals("id")) {
			id = ViewUtils.getIdResId(activity, name);
		}
		// R.layout.xxx
		else if (type.equals("layout")) {
			id = ViewUtils.getLayoutId(activity, name);
		}
		// R.drawable.xx
		else if (type.equals("drawable")) {
			id = ViewUtils.getDrawableId(activity, name);
		}
		return id;
	}
}
