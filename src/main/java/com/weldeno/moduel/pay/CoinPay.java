/*
 * Pays with the bonus balance from the presenter: once the order exists, doPay submits minAmount
 * against orderId and routes the reply to the shared balance success or failure handling, which
 * hides the loading indicator shown here.
 */
package com.weldeno.moduel.pay;

import com.weldeno.callback.ResultListener;
import com.weldeno.ui.widget.LoadingDialog;

class CoinPay extends BalancePay {

    final PayHandlerFactory context4;

    CoinPay(PayHandlerFactory context) {
        super(context);
        context4 = context;
    }

    @Override
    public int getBalance() {
        // Used by BalancePay.startPay to check against minAmount.
        int coins = context4.presenter.getBonus();
        return coins;
    }

    @Override
    public String getCurrencyName() {
        return "绑银币";
    }

    @Override
    public void doPay(PayChannelInfo payChannelInfo) {
        LoadingDialog.showLoading(context4.getActivity());
        PayApi.submitPayment(false, orderId, minAmount, new ResultListener<String>() {

            @Override
            public void onResult(String result) {
                onBalancePaySuccess();
            }

            @Override
            public void onError(int errno, String msg) {
                onPayFailed(errno, msg);
            }
        });
    }

}
