/*
 * Handles each heartbeat alarm broadcast. It sets the next alarm, then, only when the network is
 * up, sends a heartbeat, fetches floating messages on every other beat and refreshes the token
 * once it is old. A single instance is kept in a static field so GameHeartManager can register and
 * later unregister the same object.
 */
package com.weldeno.moduel.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldeno.account.SdkSession;
import com.weldeno.moduel.floatview.FloatMsgManager;
import com.weldeno.util.WeldenoLog;
import com.weldeno.util.NetworkUtils;

class HeartReceiver extends BroadcastReceiver {

    /**
     * Created by getInstance(true) in start, read with false in stop, and set to null by
     * clearInstance; all access is synchronized.
     */
    private static HeartReceiver instance;
    /**
     * Belongs to the instance, so a new instance after stop/start begins with a fetch.
     */
    private boolean floatRequested;

    public static synchronized HeartReceiver getInstance(boolean autoCreate) {
        if (instance == null && autoCreate) {
            instance = new HeartReceiver();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
        // The next alarm is set before the network check, so a beat with no network still keeps
        // the chain going.
        GameHeartManager.scheduleHeartAlarm(context);
        onHeartbeat(context);
    }

    private void onHeartbeat(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            WeldenoLog.logDebug(GameHeartManager.TAG, "no network");
            return;
        }
        GameHeartManager.sendGameHeart();
        fetchFloatMsg();
        refreshTokenIfExpired();
    }

    /**
     * Alternates between beats: the first fetches and the next skips, so with 5-minute alarms
     * messages are fetched every 10 minutes.
     */
    private void fetchFloatMsg() {
        if (!floatRequested) {
            floatRequested = true;
            WeldenoLog.logDebug(GameHeartManager.TAG, "getFloatMsg");
            FloatMsgManager.showOrFetchMsg();
        } else {
            floatRequested = false;
        }
    }

    private void refreshTokenIfExpired() {
        SdkSession session = SdkSession.getInstance();
        long startTime = session.getStartTime();
        long now = System.currentTimeMillis();
        // Expired when over 1,740,000 ms (29 min) have passed since startTime, or when the clock
        // reads earlier than startTime. For example, startTime 0 and now 1,800,000 gives true.
        boolean tokenTimeout = now < startTime || now - startTime > 1740000L;
        if (tokenTimeout) {
            WeldenoLog.logDebug(GameHeartManager.TAG, "tokenRefresh");
            // A null listener means the refresh only updates the session.
            GameApi.refreshToken(null);
        }
    }
}
