/*
 * Builds and sends the game-side server requests: role level, heartbeat, enter game and token
 * refresh. Each method fills a RequestConfig with a path and parameter groups, then sends it
 * through RequestHelper with a listener that reads the response map. refreshTokenNow instead posts
 * synchronously and waits for a JSON reply. A successful enterGame or token refresh updates
 * SdkSession, which the heartbeat and later requests read.
 */
package com.weldeno.moduel.game;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserDao;
import com.weldeno.callback.RequestConfig;
import com.weldeno.callback.RequestHelper;
import com.weldeno.callback.ResultListener;
import com.weldeno.callback.SyncResult;
import com.weldeno.moduel.login.AccountInfo;
import com.weldeno.util.DeviceInfo;
import com.weldeno.util.InputValidator;
import com.weldeno.util.NetworkUtils;

import org.json.JSONObject;

public class GameApi {

    static final String TAG = GameApi.class.getSimpleName();

    /** 获取角色等级 */
    public static void fetchRoleLevel(final ResultListener<String> resultListener) {
        RequestConfig config = new RequestConfig();
        config.setPassportPath("game/roleLevel");
        config.addUserParams();
        config.addSdkParams();
        config.addUserInfoParams();
        // RoleLevelListener drops the response map, so resultListener only learns success or
        // failure.
        RequestHelper.sendMapAsync(config, new RoleLevelListener(resultListener));
    }

    /** 发送游戏心跳 */
    public static void reportGameHeart() {
        // Called by GameHeartManager at start and on each alarm; NoOpListener ignores the reply.
        SdkSession session = SdkSession.getInstance();
        RequestConfig config = new RequestConfig();
        config.setPassportPath("stat/gameHeart");
        config.addUserParams();
        config.addUserInfoParams();
        config.addSessionParams();
        config.putParam("", session.getUserName());
        config.putParam("", Build.MODEL);
        config.putIntParam("", DeviceInfo.getOperatorType(session.getContext()));
        config.putParam("", NetworkUtils.getNetworkType(session.getContext()));
        RequestHelper.sendMapAsync(config, new NoOpListener());
    }

    /** 进入游戏 */
    public static void enterGame(final ResultListener<String> resultListener) {
        Context context = SdkSession.getInstance().getContext();
        RequestConfig config = new RequestConfig();
        // Only enterGame sets a timeout here, 10000 ms (10 s); the other requests keep
        // RequestConfig's default.
        config.setTimeout(10000);
        config.setPassportPath("game/enterGame");
        config.addUserParams();
        config.addUserInfoParams();
        config.addInitParams(true, false);
        config.addSessionParams();
        config.addPhoneParams();
        config.addPosParams();
        config.addSdkParams();
        config.putParam("", NetworkUtils.getNetworkType(context));
        config.putIntParam("", DeviceInfo.getOperatorType(context));
        config.putParam("", Build.MODEL);
        config.putParam("", Build.VERSION.RELEASE);
        config.putParam("mac", SdkSession.getInstance().getMacAddress());
        // EnterGameResultListener checks and stores the reply in the session before resultListener
        // is called.
        RequestHelper.sendMapAsync(config, new EnterGameResultListener(resultListener));
    }

    // ========== Token刷新 ==========

    /** 刷新token（异步） */
    public static void refreshToken(final ResultListener<String> resultListener) {
        // resultListener may be null, as when HeartReceiver refreshes; RefreshTokenListener checks
        // for that.
        RequestHelper.sendMapAsync(buildRefreshTokenRequest(), new RefreshTokenListener(resultListener));
    }

    /** 刷新token（同步） */
    public static boolean refreshTokenNow() {
        // Blocks the calling thread until the request completes.
        SyncResult<JSONObject> result = RequestHelper.postSyncJson(buildRefreshTokenRequest());
        if (result.isSuccess()) {
            JSONObject data = result.data;
            if (data != null) {
                // Returns true only when the reply succeeded, carried data and had a non-empty
                // token. In that case the start time is reset, and HeartReceiver measures token
                // age from it. In every other case the session is unchanged and the result is
                // false.
                String token = data.optString("token", "");
                if (!TextUtils.isEmpty(token)) {
                    SdkSession.getInstance().setStartTime(System.currentTimeMillis());
                    SdkSession.getInstance().setToken(token);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared by both refresh paths, so the async and sync requests send the same parameters.
     */
    private static RequestConfig buildRefreshTokenRequest() {
        SdkSession session = SdkSession.getInstance();
        String name = session.getUserName();
        RequestConfig config = new RequestConfig();
        config.setPassportPath("sdk/refreshToken");
        // 2 when the user name is a phone number, 1 otherwise.
        config.putIntParam("", InputValidator.isPhoneNumber(name) ? 2 : 1);
        config.putParam("", name);
        String password = null;
        String authToken = null;
        // The saved account is looked up by the current user name. If there is none, the password
        // and authToken are sent as null.
        AccountInfo userInfo = UserDao.findUserByName(session.getContext(), name);
        if (userInfo != null) {
            authToken = userInfo.authToken;
            password = userInfo.password;
        }
        config.putParam("", password);
        config.putParam("", authToken);
        return config;
    }
}
