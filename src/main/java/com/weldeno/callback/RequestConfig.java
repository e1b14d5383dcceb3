/*
 * Collects the fields for one POST: a timeout, a target URL and a string map that RequestHelper
 * signs and encodes. The constructor fills base fields from the SdkSession singleton; callers then
 * call whichever add*Params methods the endpoint needs before sending. putParam turns null into an
 * empty string, so no value in the map is null, and putting a key again replaces its earlier
 * value. getParams returns the live map, and RequestHelper adds the signature to that same map.
 */
package com.weldeno.callback;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.weldeno.account.SdkSession;
import com.weldeno.moduel.game.EnterGameInfo;
import com.weldeno.moduel.init.InitApi;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {
    private int timeout;
    private String url;
    private Map<String, String> params;
    private SdkSession sdk;

    public RequestConfig() {
        // Default timeout, passed to the HttpUtils constructor for every send.
        timeout = 8000;
        params = new HashMap<>();
        sdk = SdkSession.getInstance();
        initDefaults();
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPassportPath(String url) {
        this.url = "https://passport-sdk.example/" + url;
    }

    public void setRawUrl(String url) {
        this.url = "" + url;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void putParam(String key, String value){
        if(value == null) value = "";
        params.put(key, value);
    }

    public void putIntParam(String key, int value){
        putParam(key, String.valueOf(value));
    }

    /**
     * 基础字段初始化
     */
    private void initDefaults() {
        putIntParam("", sdk.getAppId());
        putParam("", sdk.getSdkVersion());
        putParam("", DeviceInfo.getTimestampSeconds());
        SourceInfo source = sdk.getInitConfig();
        // With no init config yet, the field falls back to 0, so it is always present.
        if(source != null){
            putIntParam("", source.userId);
        }else{
            putIntParam("", 0);
        }
    }

    /**
     * 游戏内字段
     */
    public void addUserParams(){
        putParam("", sdk.getToken());
        putParam("", sdk.getUserId());
    }

    public void addSessionParams(){
        putParam("", sdk.getDeviceNo());
    }

    public void addSdkParams(){
        putIntParam("", sdk.getInitStatus());
    }

    public void addPosParams(){
        String longitude, latitude, cityName;
        // Uses the cached location only when it holds at least two entries, longitude first and
        // then latitude; otherwise both go out as empty strings through putParam.
        String[] location = InitApi.getCachedLocation(sdk.getContext());
        if(location != null && location.length > 1){
            longitude = location[0];
            latitude = location[1];
        }else{
            longitude = latitude = null;
        }
        cityName = InitApi.getCity(sdk.getContext());
        putParam("", longitude);
        putParam("", latitude);
        putParam("pos", cityName);
    }

    public void addPhoneParams(){
        String imei, imsi, aid;
        imei = imsi = aid = null;
        // Any exception while reading the device and SIM identifiers or the Android ID is
        // swallowed. Values not yet read stay null and are sent as empty strings.
        try {
            Context context = sdk.getContext();
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = phoneManager.getDeviceId();
            imsi = phoneManager.getSimSerialNumber();
            aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        putParam("", imei);
        putParam("", imsi);
        putParam("", aid);
    }

    public void addExtraParams() {
        String level = null;
        EnterGameInfo info = SdkSession.getInstance().getEnterGameInfo();
        if(info != null){
            level = info.level;
        }
        // Level defaults to "0" when there is no game info or no level, unlike fields that become
        // empty strings.
        putParam("", level == null ? "0" : level);
    }

    public void addUserInfoParams(){
        String userId, roleId, roleName, serverId, serverName, vipLevel, level, ssid;
        // All role fields start null, so with no EnterGameInfo each one is sent empty, except
        // level, which is sent as "0".
        userId = roleId = roleName = serverId = serverName = vipLevel = level = ssid = null;
        EnterGameInfo info = SdkSession.getInstance().getEnterGameInfo();
        if(info != null){
            userId = info.userId;
            roleId = info.roleId;
            roleName = info.roleName;
            serverId = info.serverId;
            serverName = info.serverName;
            vipLevel = info.vipLevel;
            level = info.level;
            ssid = info.ssid;
        }
        putParam("", userId);
        putParam("", roleId);
        putParam("", roleName);
        putParam("", serverId);
        putParam("", serverName);
        putParam("", vipLevel);
        putParam("", level == null ? "0" : level);
        putParam("ssid", ssid);
    }

    /**
     * Called right after addUserParams when a token is refreshed, before the request is resent.
     */
    public void clearPendingParam(){
        params.remove("");
    }

    /**
     * Init字段
     */
    public void addInitParams(boolean sourceId, boolean version){
        // Reads the source id and version from the init config; without a config they fall back to
        // 0 and "0". Each boolean flag decides whether its field is added at all.
        String localVersion = null;
        int mSourceId = 0;
        SourceInfo cfg = sdk.getInitConfig();
        if(cfg != null){
            localVersion = String.valueOf(cfg.version);
            mSourceId = cfg.sourceId;
        }
        if(sourceId){
            putIntParam("", mSourceId);
        }
        if(version){
            localVersion = localVersion == null ? "0" : localVersion;
            putParam("", localVersion);
        }
    }
}
