/*
 * Runs the SDK start-up steps as a background task tied to an Activity, which also serves as the
 * Context. Subclasses call the protected steps from doInBackground, and each step stores its
 * result in the SdkSession singleton, the state they all share. loadResourceData must run before
 * initDeviceNo, because it sets the app id that initDeviceNo reads. clipboardLabel must be set
 * before a new device number is reported.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weldeno.account.LegacyDbMigrator;
import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.account.UserPrefs;
import com.weldeno.api.WeldeNoException;
import com.weldeno.base.BackgroundTask;
import com.weldeno.moduel.login.AccountInfo;
import com.weldeno.util.WeldenoLog;
import com.weldeno.util.DeviceInfo;
import com.weldeno.util.DeviceNoStore;
import com.weldeno.util.InitConfigParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public abstract class InitTask extends BackgroundTask<Object>{
	private static final String logTag= InitTask.class.getSimpleName();
	
	private Activity activity;
	protected String clipboardLabel;
	
	public InitTask(Activity activity){
		this.activity=activity;
	}

	@Override
	public void onResult(Object out) {
		// The early return only leaves this method; a subclass that calls super.onResult still
		// runs its own lines afterwards.
		if(activity.isFinishing()){
			return;
		}
	}
	
	protected Context getContext(){
		return activity;
	}
	protected Activity getActivity(){
		return activity;
	}
	
	/**
	 * The old database is migrated first so listUsers reads the migrated accounts.
	 */
	protected void initModules(){
		new LegacyDbMigrator(getContext()).migrateOldDb();
		List<AccountInfo> accountInfos=UserDao.listUsers(getContext());
		SdkSession.getInstance().setAccountList(accountInfos);
	}
	protected void loadSdkConfig(){
		InitApi.requestLocation(getContext());
	}
	/**
	 * If the manifest read throws, the asset is not read at all; either failure is only logged,
	 * and the session values stay unset.
	 */
	protected void loadResourceData(){
		String packageName=getContext().getPackageName();
		try{
			readAppMetaData(getContext(),packageName);
			readSourceInfo(getContext());
		}catch(Exception e){
			WeldenoLog.logError(logTag, "loadDataFromResource:" + e.getMessage() + "," + e.toString());
		}
	}
	protected void initMacAddress() {
		String macAddress = findMacAddress();
		if (!TextUtils.isEmpty(macAddress)) {
			SdkSession.getInstance().setMacAddress(macAddress);
		}
	}
	
	// Tries each source in turn and returns the first non-empty value, or null.
	private String findMacAddress() {
		// Sources in order: the Wi-Fi address via the Activity, the shell, the generic getter,
		// then wlan0.
		String wifiMacAddress = DeviceInfo.getWifiMacAddress(activity);
		if (!TextUtils.isEmpty(wifiMacAddress)) {
			return wifiMacAddress;
		}
		if (TextUtils.isEmpty(wifiMacAddress)) {
			wifiMacAddress = DeviceInfo.getWlanMacFromShell();
			if (!TextUtils.isEmpty(wifiMacAddress)) {
				return wifiMacAddress;
			}
		}
		if (TextUtils.isEmpty(wifiMacAddress)) {
			wifiMacAddress = DeviceInfo.getMacAddress();
			if (!TextUtils.isEmpty(wifiMacAddress)) {
				return wifiMacAddress;
			}
		}
		
		if (TextUtils.isEmpty(wifiMacAddress)) {
			wifiMacAddress = DeviceInfo.getWlan0Mac();
			if (!TextUtils.isEmpty(wifiMacAddress)) {
				return wifiMacAddress;
			}
		}
		return null;
	}
	protected void initDeviceNo() {
		// This is the id set by readAppMetaData, so loadResourceData has to run first.
		final int appId=SdkSession.getInstance().getAppId();
		String deviceNo= DeviceNoStore.readDeviceNo(getContext(), appId);
		// With no stored number, a new one is derived and reported, but it is saved only if the
		// report succeeds; this run still uses it either way.
		if(TextUtils.isEmpty(deviceNo)){
			deviceNo=DeviceInfo.getDeviceUniqueId(getContext());
			saveDeviceNo(deviceNo,appId);
		}
		SdkSession.getInstance().setDeviceNo(deviceNo);
		WeldenoLog.logDebug(logTag, "deviceNo:"+deviceNo);
	}
	protected void initUserRecords(){
		// Long.valueOf throws if DeviceInfo returns a non-numeric string.
		long seconds = Long.valueOf(DeviceInfo.getTimestampSeconds());
		Map<String, List<String>> serversByAccount = UserPrefs.loadValidAccounts(getContext(), seconds);
		// A null or empty map leaves any earlier session value in place.
		if (serversByAccount != null && serversByAccount.size() != 0) {
			SdkSession.getInstance().setServersByAccount(serversByAccount);
		}
	}
	
	private void saveDeviceNo(String deviceNo,int appId){
		// clipboardLabel comes from the subclass's onPreExecute and may be null.
		boolean success= InitApi.reportDeviceActive(deviceNo,clipboardLabel);
		// The device number is only stored once activation succeeded.
		if(success){
			DeviceNoStore.saveDeviceNo(getContext(), deviceNo, appId);
		}
	}
	
	private void readAppMetaData(Context context,String packageName) throws PackageManager.NameNotFoundException{
		ApplicationInfo applicationInfo=context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_META_DATA);
		// A missing key becomes the string "null", which fails to parse and throws; that is logged
		// by loadResourceData.
		int appId = Integer.valueOf(String.valueOf(applicationInfo.metaData.get("CH_AppID")));
		Object appKeyValue = applicationInfo.metaData.get("CH_AppKey");
		String appKey = appKeyValue == null ? null : String.valueOf(appKeyValue);
		// An id of 0 or an empty key aborts before either value is stored.
		if(appId==0||TextUtils.isEmpty(appKey)){
			throw new WeldeNoException("Should configure AndroidManifest meteData <CH_AppID> and <CH_AppKey>");
		}
		SdkSession.getInstance().setAppKey(appKey);
		SdkSession.getInstance().setAppId(appId);
		
		WeldenoLog.logDebug(logTag, "read MeteData,CH_AppID:"+appId+",CH_AppKey:***");
	}
	private void readSourceInfo(Context context) {
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open("CaoHuaSDK/SourceInfo.xml");
			SourceInfo sourceInfo = InitConfigParser.parseInitConfig(inputStream);

			// Stored even when the parser returns null; only the log line checks for null.
			SdkSession.getInstance().setInitConfig(sourceInfo);
			if (sourceInfo != null) {
				WeldenoLog.logDebug(logTag, "read SourceInfo.xml,UserId:" + sourceInfo.userId + ", SourceId:" + sourceInfo.sourceId + ", Version:" + sourceInfo.version);
			}
		} catch (IOException e) {
			// Rethrown as WeldeNoException, which the caller logs.
			throw new WeldeNoException("Should put resource file(CaoHuaSDK/SourceInfo.xml) in asset directory, and check the content!!!");
		} finally {
			// Close errors are ignored so they don't replace the result or an exception already
			// thrown.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
