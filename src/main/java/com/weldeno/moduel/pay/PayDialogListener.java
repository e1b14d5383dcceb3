/*
 * Receives the three taps the payment info panel forwards.
 */
package com.weldeno.moduel.pay;

public interface PayDialogListener {

	void onSelectType();

	void onCouponClick();

	void onSubmitClick();

}
