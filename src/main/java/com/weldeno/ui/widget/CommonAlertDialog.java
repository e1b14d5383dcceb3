/*
 * Wraps an AlertDialog that shows a custom layout with a content text and OK and Cancel buttons,
 * all found by resource name through ViewUtils. showDialog creates and shows the dialog, then
 * inflates and binds the views. The content and button setters must be called after it, because
 * the view fields stay null until then. Both buttons dismiss the dialog by default, and neither
 * the back key nor an outside touch closes it.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.util.ViewUtils;

/**
 * 提示的dialog
 */
public class CommonAlertDialog {
	private Activity activity;
	private AlertDialog dialog;
    private TextView contentView;
	private Button okButton,cancelButton;

	public CommonAlertDialog(Activity activity) {
		this.activity = activity;
	}
	/**
	 * 销毁dialog。
	 */
	public void dismissDialog(){
		if(dialog != null)
			dialog.dismiss();
	}
	/**
	 * 创建并显示dialog。
	 */
	public void showDialog(){
			// A new dialog is built on every call and replaces the reference that dismissDialog
			// uses.
			dialog = new AlertDialog.Builder(activity, ViewUtils.getStyleId(activity, "ch_base_style")).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);// 按返回键不能退出
			dialog.show();
			
			View view = LayoutInflater.from(activity).inflate(ViewUtils.getLayoutId(activity, "ch_dialog_alert_dialog"), null);
			// This is set after show(), so the inflated layout replaces the content the
			// AlertDialog puts in place when it is first shown.
			dialog.setContentView(view);
			bindViews(view);
	}
	
	public void setTitle(String title) {
	}
	
	public void setContent(String content) {
		contentView.setText(content);
	}
	
	/**
	 * A non-null listener replaces the default dismiss handler from bindViews, so it must dismiss
	 * the dialog itself if needed; null keeps the default.
	 */
	public void setOkButton(String ok,OnClickListener listener) {
		okButton.setText(ok);
		if(listener != null){
			okButton.setOnClickListener(listener);
		}
	}
	
	public void setCancelButton(String cancel,OnClickListener listener) {
		cancelButton.setText(cancel);
		if(listener != null){
			cancelButton.setOnClickListener(listener);
		}
	}
	
	private int getResourceId(String sourceName) {
		return ViewUtils.getIdResId(activity, sourceName);
	}
	
	private void bindViews(View view){
		contentView = ViewUtils.findView(view, getResourceId("ch_dialog_alert_content"));
		okButton=ViewUtils.findView(view, getResourceId("ch_dialog_alert_ok"));
		cancelButton=ViewUtils.findView(view, getResourceId("ch_dialog_alert_cancel"));
		
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
	}
}
