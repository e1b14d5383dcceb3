/*
 * Holds static settings and the registered receiver for the gift promotion, and opens
 * GrowthGiftDialog on request. release unregisters the receiver and then drops the stored activity
 * reference.
 */
package com.weldeno.moduel.gift;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.weldeno.util.WeldenoLog;

public class GiftPromoController {


    private static final String TAG = GiftPromoController.class.getSimpleName();

    private static boolean enabled = true;
    private static long timeoutMillis = 10000;
    private static Activity hostActivity;
    private static BroadcastReceiver receiver;

    public static void setTimeoutMillis(long millis) {
        // Zero or negative values are ignored, keeping the previous timeout (10000 ms by default).
        if (millis > 0) {
            timeoutMillis = millis;
        }
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void unregisterReceiver() {
        WeldenoLog.logDebug(TAG, "unregister");
        // Returns early without clearing receiver when the activity is gone or finishing. Once
        // unregistering is attempted, the reference is cleared even if the call threw.
        if (hostActivity == null || hostActivity.isFinishing() || receiver == null) {
            return;
        }
        try {
            hostActivity.unregisterReceiver(receiver);
            WeldenoLog.logDebug(TAG, "unregister really");
        } catch (Exception e) {
            WeldenoLog.logError(TAG, "unregisterReceiver_err_" + e.getMessage());
        }
        receiver = null;
    }

    public static void release() {
        unregisterReceiver();
        hostActivity = null;
    }

    public static void showGiftDialog(Activity activity) {
        GrowthGiftDialog.show(activity);
    }


}
