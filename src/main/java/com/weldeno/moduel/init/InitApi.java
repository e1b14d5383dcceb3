/*
 * Gathers the network calls and device lookups used during SDK startup. requestLocation asks an
 * IP-location service for a city and a coordinate rectangle and caches both in UserPrefs; getCity
 * and getCachedLocation read that cache back. fetchInitInfo and reportDeviceActive post
 * synchronously through RequestHelper and return parsed update info or a success flag.
 * reportImeiActive keeps sending until a success is recorded by a UserPrefs flag.
 * readClipboardLabel takes a prefixed label off the clipboard and empties the clipboard once it
 * finds one.
 */
package com.weldeno.moduel.init;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserPrefs;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.callback.SyncResult;
import com.weldeno.moduel.state.UpdateInfo;
import com.weldeno.util.WeldenoLog;
import com.weldeno.util.DeviceInfo;
import com.weldeno.util.NetworkUtils;
import com.weldeno.util.ResponseJson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class InitApi {

    /**
     * 缓存IP定位信息
     */
    public static void requestLocation(final Context context) {
        // A cached position counts only when its longitude is not "0", the fallback
        // getCachedLocation returns when nothing usable is stored.
        String[] location = getCachedLocation(context);
        if (location != null && location.length > 1 && !"0".equals(location[0])) {
            // The window is 2 * 60 * 60 * 1000 = 7,200,000 ms. A position stored 90 minutes ago
            // (5,400,000 ms) returns early; one stored 3 hours ago triggers a new request.
            long lastTime = UserPrefs.getLocationTime(context);
            // 2小时内不重复获取位置信息
            if (System.currentTimeMillis() - lastTime < 2 * 60 * 60 * 1000) {
                return;
            }
        }
        final String N_URL = "http://restapi.amap.com/v3/ip?key=YOUR_AMAP_KEY";
        // The 6000 ms timeout applies to this request. The xUtils send call delivers its result on
        // the callback, so this method returns before any location is known.
        HttpUtils utils = new HttpUtils(6000);
        utils.send(HttpRequest.HttpMethod.GET, N_URL, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures are only logged, and the cached city and position keep their previous
                // values.
                WeldenoLog.logError("LocationLogic onFailure:" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo != null) {
                    String json = responseInfo.result;
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // Going by the splits below, "rectangle" holds corner points separated
                            // by ';', each written as "longitude,latitude". Only the first corner
                            // is stored, as its raw string. For example, "116.0,39.8;116.7,40.2"
                            // stores "116.0,39.8", which getCachedLocation later splits again.
                            String location = jsonObject.optString("rectangle", "");
                            String city = jsonObject.optString("city", "");
                            // City and position are saved independently, so a response with a city
                            // but no rectangle still updates the city.
                            if (!TextUtils.isEmpty(city)) {
                                UserPrefs.setLocationCity(context, city);
                            }
                            if (!TextUtils.isEmpty(location)) {
                                String[] locations = location.split(";");
                                if (locations != null && locations.length > 0) {
                                    String loca = locations[0];
                                    String[] getLatLon = loca.split(",");
                                    if (getLatLon != null && getLatLon.length > 1) {
                                        WeldenoLog.logDebug("LocationLogic longitude:" + getLatLon[0] + ",latitude:" + getLatLon[1]);
                                        // 存储Ip定位的数据
                                        UserPrefs.saveLocation(context, loca);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A body that is not valid JSON is logged here and nothing is saved.
                            WeldenoLog.logError("LocationLogic error:" + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    public static String getCity(Context context) {
        return UserPrefs.getLocationCity(context);
    }

    public static String[] getCachedLocation(Context context) {
        String str = UserPrefs.getLocation(context);
        // Returns {longitude, latitude} from the first two comma-separated parts of the stored
        // string. An empty or single-part value gives {"0", "0"}, so callers never receive null.
        if (!TextUtils.isEmpty(str)) {
            String[] getLatLon = str.split(",");
            if (getLatLon != null && getLatLon.length > 1) {
                return new String[] { getLatLon[0], getLatLon[1] };
            }
        }
        return new String[] { "0", "0" };
    }

    /**
     * 初始化接口
     */
    public static UpdateInfo fetchInitInfo(boolean hasAccounts) {
        UpdateInfo updateInfo ;
        final Context context = SdkSession.getInstance().getContext();
        // Posts the init request with a 6000 ms timeout. "ra" is "0" when accounts are already
        // stored and "1" when there are none.
        RequestConfig params = new RequestConfig();
        params.setTimeout(6000);
        params.setPassportPath("sdk/init");
        params.addInitParams(true, true);
        params.addPhoneParams();
        params.putParam("nw", NetworkUtils.getNetworkType(context));
        params.putIntParam("no", DeviceInfo.getOperatorType(context));
        String iflogin = hasAccounts ? "0":"1";
        params.putParam("ra",iflogin);

        SyncResult<JSONObject> result = RequestHelper.postSyncJson(params);
        // Returns null on failure. On success it returns an UpdateInfo, left at its defaults when
        // the body is empty. A body fills in the apk url, version state, version code and force
        // flag, and the server's username becomes the session's random account.
        if (result.isSuccess()) {
            updateInfo = new UpdateInfo();
            JSONObject data = result.data;
            if (data != null) {
                updateInfo.url = ResponseJson.getApkUrl(data);
                updateInfo.content=ResponseJson.getVersionState(data);
                updateInfo.version = ResponseJson.getVersionCode(data);
                updateInfo.forceUpdate= ResponseJson.getForceUpdate(data);
                String username=ResponseJson.getUsername(data);
                SdkSession.getInstance().setRandomAccount(username);
            }
        }else {
            updateInfo=null;
        }
        return updateInfo;
    }

    public static void reportImeiActive(Context context) {
        // The flag is set only in onResult, so a failed send is retried on the next call; errors
        // are otherwise ignored.
        if (!UserPrefs.hasImei(context)) {
            RequestConfig params = new RequestConfig();
            params.setUrl("https://tg.sdk.example/toutiao/imeiActive");
            params.addInitParams(true, false);
            params.putParam("im", DeviceInfo.getImei(context));

            RequestHelper.sendJsonAsync(params, new ResultListener<JSONObject>() {
                @Override
                public void onResult(JSONObject data) {
                    UserPrefs.markImei(context);
                }

                @Override
                public void onError(int code, String msg) { }
            });
        }
    }

    /**
     * 上报激活接口
     */
    public static boolean reportDeviceActive(String deviceNo, String clipboardLabel) {
        Context context = SdkSession.getInstance().getContext();

        // Sends network type, operator, device number, model, OS release, MAC address and the
        // clipboard label, along with the phone, position and init groups. It waits for the reply
        // and reports only whether it succeeded, with no retry here.
        RequestConfig params = new RequestConfig();
        params.setPassportPath("stat/deviceActive");
        params.addPhoneParams();
        params.addPosParams();
        params.addInitParams(true, false);
        params.putParam("nw", NetworkUtils.getNetworkType(context));
        params.putIntParam("no", DeviceInfo.getOperatorType(context));
        params.putParam("dn", deviceNo);
        params.putParam("mt", Build.MODEL);
        params.putParam("sysv", Build.VERSION.RELEASE);
        params.putParam("mac", SdkSession.getInstance().getMacAddress());
        params.putParam("clip", clipboardLabel);

        SyncResult<JSONObject> result = RequestHelper.postSyncJson(params);
        return result.isSuccess();
    }

    public static String readClipboardLabel(Context context) {
        // Walks the clip items in order, skipping those without text, and the first text starting
        // with "###:" wins. replace removes every occurrence of that marker, so "###:abc" returns
        // "abc". The clipboard is then set to an empty plain-text clip, so the same label is not
        // read twice. Returns null when no item matches.
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cbm.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            String label;
            int itemCount = clipData.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                CharSequence text = clipData.getItemAt(i).getText();
                // 非文本内容（如图片、链接）没有文字
                if (text == null) {
                    continue;
                }
                label = text.toString();
                if (!TextUtils.isEmpty(label) && label.startsWith("###:")) {
                    label = label.replace("###:", "");
                    cbm.setPrimaryClip(ClipData.newPlainText("Label", ""));
                    return label;
                }
            }
        }
        return null;
    }
}
