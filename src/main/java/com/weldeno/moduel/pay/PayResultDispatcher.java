/*
 * Static one-shot hand-off of payment outcomes. dispatchResult picks the target by mode: 0 sends
 * to callback with success tracking, 1 sends to pendingCallback, and any other mode does nothing.
 * handleActivityCreated gives an activity's bundle to dialogCallback if one is set, and otherwise
 * to pendingHandler. Each target is cleared after use, so a second dispatch or activity for the
 * same payment finds nothing and has no effect.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.weldeno.account.SdkSession;
import com.weldeno.account.UserPrefs;
import com.weldeno.api.PayCallBack;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.moduel.popup.DialogCallback;

public class PayResultDispatcher {
    private static PayCallBack callback;
    private static String orderId;
    private static int mode = 0;
    private static PayCallBack pendingCallback;
    private static DialogCallback dialogCallback;
    private static BasePay pendingHandler;

    public static void setMode(int value) {
        mode = value;
    }

    public static void setOrderId(String value) {
        orderId = value;
    }

    public static void setCallback(PayCallBack payCallBack) {
        callback = payCallBack;
    }

    // 分发支付结果
    public static void dispatchResult(String message, boolean success) {
        if (mode == 0) {
            dispatchToCallback(message, success);
        } else if (mode == 1) {
            dispatchToPending(message, success);
        }
    }

    private static void dispatchToCallback(String message, boolean success) {
        if (callback != null) {
            if (success) {
                EventTracker.paySuccess();
            }
            // On success the event is recorded and a counter in UserPrefs is incremented for the
            // session context before the callback fires.
            if (success) {
                SdkSession sdkSession = SdkSession.getInstance();
                Context context = sdkSession.getContext();
                UserPrefs.incrementAuthPay(context);
                callback.success(message);
            } else {
                callback.failed(message);
            }
            // Clearing these here means any result after the first one for this payment is
            // ignored.
            callback = null;
            orderId = null;
        }
    }

    private static void dispatchToPending(String message, boolean success) {
        if (pendingCallback != null) {
            if (success) {
                pendingCallback.success(message);
            } else {
                pendingCallback.failed(message);
            }
            pendingCallback = null;
        }
    }

    public static void setDialogCallback(DialogCallback value) {
        dialogCallback = value;
    }

    public static void setPendingHandler(BasePay basePay) {
        pendingHandler = basePay;
    }

    // 处理支付结果回调
    public static boolean handleActivityCreated(Activity activity, Bundle bundle) {
        boolean handled = false;
        // dialogCallback takes priority when both are set; pendingHandler then stays in place for
        // a later call.
        if (dialogCallback != null) {
            dialogCallback.handleResult(activity, bundle);
            dialogCallback = null;
            handled = true;
        } else if (pendingHandler != null) {
            pendingHandler.handleResult(activity, bundle);
            pendingHandler = null;
            handled = true;
        }
        // False means neither target was waiting.
        return handled;
    }
}
