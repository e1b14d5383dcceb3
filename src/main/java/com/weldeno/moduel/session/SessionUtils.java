/*
 * Static helpers for the session's lifetime. showDailyAd() requests ad data on a daily interval
 * and caches it, and logout() sends the logout request behind a loading dialog and reports through
 * a callback. releaseModules() tears down the gift, heartbeat, float window, session, float
 * message and web dialog state in a fixed order. All three rely on the SdkSession singleton for
 * the context, user id or user name, and UserPrefs holds the ad data and its fetch time.
 */
package com.weldeno.moduel.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserPrefs;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.gift.GiftPromoController;
import com.weldeno.moduel.floatview.BaseWebDialog;
import com.weldeno.moduel.floatview.FloatMsgManager;
import com.weldeno.moduel.floatview.FloatWindowManager;
import com.weldeno.moduel.game.GameHeartManager;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.util.WeldenoLog;
import com.weldeno.util.ImageUtils;
import com.weldeno.util.InputValidator;
import com.weldeno.util.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Session lifecycle utility — handles logout and module release.
 */
public class SessionUtils {
    static final String TAG = SessionUtils.class.getSimpleName();

    /**
     * Fetches the ad image at most once a day.
     */
    public static void showDailyAd(){
        final Context context = SdkSession.getInstance().getContext();
        // With no network nothing is requested and the stored ad time is unchanged, so the next
        // call tries again.
        if (NetworkUtils.isNetworkAvailable(context)) {
            long lastAdTime = UserPrefs.getAdTime(context);
            long currentTime = System.currentTimeMillis();
            // The window is 24 × 60 × 60 × 1000 = 86,400,000 ms since the last marked fetch.
            if ((currentTime - lastAdTime >= 24 * 60 * 60 * 1000L)) {
                RequestConfig config = new RequestConfig();
                config.setPassportPath("login/adLogout");
                config.addUserParams();
                config.putParam("si", "1");
                RequestHelper.sendMapAsync(config, new ResultListener<Map<String, String>>() {
                    @Override
                    public void onResult(Map<String, String> map) {
                        if (map != null) {
                            String img_url = map.get("img_url");
                            String img_link = map.get("img_link");
                            // The link and image URL are stored only as a pair, and the image is
                            // also loaded ahead through ImageUtils.
                            if (!TextUtils.isEmpty(img_url) && !TextUtils.isEmpty(img_link)) {
                                UserPrefs.setAdLink(context, img_link);
                                UserPrefs.setAdUrl(context, img_url);
                                ImageUtils.loadImageSize(context, img_url, null);
                            }
                        } else {
                            WeldenoLog.logError(TAG, "未知错误,接收参数失败(120)");
                        }
                        // The time is marked after any response, even a null map or missing
                        // fields, but not on error, so a failed request is retried on the next
                        // call.
                        UserPrefs.markAdTime(context);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        WeldenoLog.logDebug(TAG, errorMsg);
                    }
                });
            }
        }
    }

    public static void logout(Activity activity, final ResultListener<String> callback) {
        // Without a user id no request is sent and the callback gets onResult(null) at once.
        if (TextUtils.isEmpty(SdkSession.getInstance().getUserId())) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog(activity, "正在退出游戏");
        loadingDialog.show();
        RequestConfig config = new RequestConfig();
        config.setPassportPath("login/userLogout");
        config.addUserParams();
        String name = SdkSession.getInstance().getUserName();
        // ut is 2 when the user name passes the phone-number check and 1 otherwise.
        config.putIntParam("ut", InputValidator.isPhoneNumber(name)? 2 : 1);
        config.putParam("un", name);
        RequestHelper.sendJsonAsync(config, new ResultListener<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                loadingDialog.dismiss();
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(int code, String error) {
                loadingDialog.dismiss();
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    public static void releaseModules() {
        GiftPromoController.release();
        // The heartbeat stop reads its context from SdkSession, and it comes before
        // SdkSession.clear() in this order.
        GameHeartManager.stop(SdkSession.getInstance().getContext());
        FloatWindowManager.hideFloat();
        SdkSession.clear();
        FloatMsgManager.clearPending();
        BaseWebDialog.releaseInstance();
    }
}
