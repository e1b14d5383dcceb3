/*
 * Reruns the SDK start-up steps when the user switches account, showing a loading dialog until
 * they finish. start sets up the session context, then runs the task. onPreExecute reads the
 * clipboard label before the background steps may report the device. onResult hides the dialog,
 * records the event, then calls the callback if one was set.
 */
package com.weldeno.moduel.init;

import android.app.Activity;

import com.weldeno.account.SdkSession;
import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.ui.widget.LoadingDialog;

public class SwitchAccountInit extends InitTask {

	private SwitchAccountCallBack callBack;
	
	public static void start(Activity activity,SwitchAccountCallBack callBack){
		SdkSession.initContext(activity);
		SwitchAccountInit init=new SwitchAccountInit(activity);
		init.setCallBack(callBack);
		init.execute();
	}
	
	private SwitchAccountInit(Activity activity) {
		super(activity);
	}

	@Override
	public void onPreExecute() {
		LoadingDialog.showLoading(getActivity());
		clipboardLabel= InitApi.readClipboardLabel(getContext());
	}

	@Override
	public Object doInBackground() {
		initModules();
		loadSdkConfig();
		loadResourceData();
		initMacAddress();
		initDeviceNo();
		initUserRecords();
		return null;
	}

	@Override
	public void onResult(Object out) {
		super.onResult(out);
		LoadingDialog.hideLoading();
		EventTracker.switchAccount();
		if(callBack!=null){
			callBack.finish();
		}
	}
	
	public void setCallBack(SwitchAccountCallBack callBack) {
		this.callBack = callBack;
	}
	
}
