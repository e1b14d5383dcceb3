/*
 * Platform coin handler. The balance comes from the presenter, and doPay submits the inherited
 * orderId and minAmount with the first flag set to true, reporting back through
 * PlatformCoinCallback.
 */
package com.weldeno.moduel.pay;

import com.weldeno.ui.widget.LoadingDialog;

// Payment handler for platform coin payment
class PlatformCoinHandler extends BalancePay {
    final PayHandlerFactory factory;

    PlatformCoinHandler(PayHandlerFactory factory) {
        super(factory);
        this.factory = factory;
    }

    @Override
    public int getBalance() {
        return factory.presenter.getBalance();
    }

    @Override
    public String getCurrencyName() {
        return "平台币";
    }

    @Override
    public void doPay(PayChannelInfo channelInfo) {
        LoadingDialog.showLoading(factory.getActivity());
        PayApi.submitPayment(true, orderId, minAmount, new PlatformCoinCallback(this));
    }
}
