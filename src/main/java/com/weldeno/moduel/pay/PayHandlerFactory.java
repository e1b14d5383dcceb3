/*
 * createHandler records the mode in channelType and builds the matching BasePay subclass, which
 * reaches the activity and the dialog through this factory's presenter. A mode other than 20, 24,
 * 2, 25, 23 or 22 builds nothing and returns whatever handler an earlier call left, or null if
 * there was none.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;

// Payment handler factory - routes payment requests to appropriate channel handlers
public class PayHandlerFactory {
    PaymentPresenter presenter;
    private BasePay handler;
    int channelType;

    public PayHandlerFactory(PaymentPresenter target) {
        presenter = target;
    }

    public BasePay createHandler(int mode) {
        channelType = mode;

        if (mode == 20) {
            handler = new PlatformCoinHandler(this);
        } else if (mode == 24) {
            handler = new CoinPay(this);
        } else if (mode == 2) {
            handler = new AlipayHandler(this);
        } else if (mode == 25) {
            handler = new WechatPay(this);
        } else if (mode == 23) {
            handler = new WechatAppPay(this);
        } else if (mode == 22) {
            handler = new UnionPay(this);
        }

        return this.handler;
    }

    final Activity getActivity() {
        return presenter.getActivity();
    }

    final void dismissDialog() {
        presenter.dismissView();
    }
}
