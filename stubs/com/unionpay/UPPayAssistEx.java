/*
 * Billing stand-in for UnionPay's payment plugin (com.unionpay.UPPayAssistEx, not served by any
 * registry): only startPay. Like the plugin's pay activity when it closes, it answers the calling
 * activity's onActivityResult (on the main looper) with the extras pay_result and result_data.
 * The answer is "cancel" (unpaid) unless a test sets another one with setResult first.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static String nextResult = "cancel";
    private static String nextData;

    /** Test hook: the answer (success/fail/cancel, result_data) for the next startPay only. */
    public static void setResult(String payResult, String resultData) {
        nextResult = payResult;
        nextData = resultData;
    }

    public static void startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        final Intent data = new Intent();
        data.putExtra("pay_result", nextResult);
        data.putExtra("result_data", nextData);
        nextResult = "cancel";
        nextData = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, 10, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
