/*
 * Starts and stops the game heartbeat. start clears any earlier receiver, registers the shared
 * HeartReceiver for the "ch_game_heart" action, sets a one-shot alarm and sends a heartbeat at
 * once. The receiver sets the alarm again on each broadcast, so beats repeat every five minutes
 * while it stays registered.
 */
package com.weldeno.moduel.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldeno.util.WeldenoLog;

public class GameHeartManager {

    static final String TAG = GameHeartManager.class.getSimpleName();

    /** 启动心跳 */
    public static void start(Context context) {
        // Stopping first means repeated starts (one per successful enterGame) never leave two
        // receivers registered.
        stop(context);
        context.registerReceiver(HeartReceiver.getInstance(true), new IntentFilter("ch_game_heart"));
        scheduleHeartAlarm(context);
        sendGameHeart();
    }

    /** 停止心跳 */
    public static void stop(Context context) {
        HeartReceiver inst = HeartReceiver.getInstance(false);
        if (inst != null) {
            try {
                context.unregisterReceiver(inst);
            } catch (IllegalArgumentException e) {
                WeldenoLog.logError(TAG, "unregisterReceiver_err_" + e.getMessage());
            }
            HeartReceiver.clearInstance();
        }
    }

    /** 使用 AlarmManager 调度下一次心跳 */
    static void scheduleHeartAlarm(Context context) {
        long delay = 5 * 60 * 1000L;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("ch_game_heart");
        // FLAG_CANCEL_CURRENT cancels any pending broadcast with the same request code and action,
        // so each call replaces the previous one rather than adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 22, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // A one-shot alarm 300000 ms (5 min) ahead; RTC_WAKEUP lets it fire while the device
        // sleeps.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
    }

    /** 发送游戏心跳 */
    static void sendGameHeart() {
        WeldenoLog.logDebug(TAG, "gameHeart action");
        GameApi.reportGameHeart();
    }
}
