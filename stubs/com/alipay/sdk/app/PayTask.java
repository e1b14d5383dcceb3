/*
 * Billing stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask, not served by any
 * registry): only pay(String orderInfo), which like the real one blocks (call it off the main
 * thread) and returns "resultStatus={…};memo={…};result={…}". It answers 6001 (cancelled, unpaid)
 * unless a test sets another answer with setResult first.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String nextResult;

    /** Test hook: the result string for the next pay only. */
    public static void setResult(String result) {
        nextResult = result;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        String result = nextResult != null ? nextResult : "resultStatus={6001};memo={用户取消};result={}";
        nextResult = null;
        return result;
    }
}
