/*
 * Receives the final outcome of a payment from the pay handlers.
 */
package com.weldeno.moduel.pay;

public interface PayCallback {

	void showSuccess(String outTradeNo, String msg, boolean showTip);

	void showError(int errno, String msg, boolean needTip);

}
