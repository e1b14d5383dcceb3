/*
 * Alipay channel handler built by PayHandlerFactory. It closes the payment dialog, works out the
 * amount string and starts an AlipayRequest whose result comes back through AlipayCallback.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.os.Bundle;

// Alipay payment handler
class AlipayHandler extends BasePay {
    final PayHandlerFactory factory;

    AlipayHandler(PayHandlerFactory factory) {
        super(factory);
        this.factory = factory;
    }

    @Override
    public void doPay(PayChannelInfo channel) {
        factory.dismissDialog();

        String amount = String.valueOf(payInfo.amount);
        if (coupon != null) {
            // With a coupon applied, the coupon-adjusted amount replaces the order amount. A
            // negative value, such as -5, is raised to 0 before use.
            if (couponAmount < 0) {
                couponAmount = 0;
            }
            amount = String.valueOf(couponAmount);
        }

        AlipayRequest alipay = new AlipayRequest(factory.getActivity(), payInfo, amount, new AlipayCallback(this), channel);
        alipay.start();
    }

    @Override
    public void handleResult(Activity activity, Bundle data) {
    }
}
