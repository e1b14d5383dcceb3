/*
 * Routes the Alipay request's outcome to the handler's callback: success passes the handler's
 * orderId, the raw result string and showTip, and failure passes only the error text, with 0 and
 * true in place of the incoming code.
 */
package com.weldeno.moduel.pay;

import com.weldeno.callback.ResultListener;

class AlipayCallback implements ResultListener<String> {
    final AlipayHandler alipay;

    AlipayCallback(AlipayHandler alipay) {
        this.alipay = alipay;
    }

    @Override
    public void onResult(String paymentResult) {
        String orderId = alipay.orderId;
        alipay.callback.showSuccess(orderId, paymentResult, alipay.showTip);
    }

    @Override
    public void onError(int code, String error) {
        alipay.callback.showError(0, error, true);
    }
}
