/*
 * PayLauncher implements this and registers itself with PayResultDispatcher before starting
 * UnionPay.
 */
package com.weldeno.moduel.popup;

import android.app.Activity;
import android.os.Bundle;

/**
 * 接收 onActivityResult 带回的支付结果(银联)
 */
public interface DialogCallback {
    void handleResult(Activity activity, Bundle data);
}
