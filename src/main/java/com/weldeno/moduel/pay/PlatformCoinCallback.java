/*
 * Turns the platform coin payment request's result into the handler's success or failure path,
 * passing the error code and message through unchanged.
 */
package com.weldeno.moduel.pay;

import com.weldeno.callback.ResultListener;

class PlatformCoinCallback implements ResultListener<String> {
    final PlatformCoinHandler coinHandler;

    PlatformCoinCallback(PlatformCoinHandler platformCoinHandler) {
        this.coinHandler = platformCoinHandler;
    }

    @Override
    public void onResult(String result) {
        coinHandler.onBalancePaySuccess();
    }

    @Override
    public void onError(int code, String message) {
        coinHandler.onPayFailed(code, message);
    }
}
