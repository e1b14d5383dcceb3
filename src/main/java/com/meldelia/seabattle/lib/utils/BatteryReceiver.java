/*
 * Turns each battery broadcast it receives into a percentage and a charging flag, and forwards
 * both to Unity as the HandleBatteryChanged message, a Json object of string values.
 */
package com.meldelia.seabattle.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

/**
 * 电量变化时通知Unity：level 电量百分比，isCharging 是否在充电（1/0）
 */
public class BatteryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

		Bundle bundle = new Bundle();
		// The level is scaled to a percentage, e.g. level 150 of scale 200 gives 75. A scale of
		// zero or less passes the raw level through unchanged.
		bundle.putString("level", String.valueOf(scale > 0 ? level * 100 / scale : level));
		bundle.putString("isCharging", isCharging ? "1" : "0");
		GameUtil.sendMessageToUnity3D("HandleBatteryChanged", bundle);
	}
}
