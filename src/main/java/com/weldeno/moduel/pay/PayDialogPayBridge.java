/*
 * Maps the three PayInfoPanel events to PaymentPresenter: choosing a type opens the type list, a
 * coupon tap calls retryCoupons, and submit calls confirmPay.
 */
package com.weldeno.moduel.pay;

// 主支付面板的回调，转交给 PaymentPresenter
class PayDialogPayBridge implements PayDialogListener {
    final PayDialogPagerAdapter adapter;

    PayDialogPayBridge(PayDialogPagerAdapter payDialogPagerAdapter) {
        this.adapter = payDialogPagerAdapter;
    }

    @Override
    public void onSelectType() {
        adapter.dialog.presenter.openPayTypes();
    }

    @Override
    public void onCouponClick() {
        adapter.dialog.presenter.retryCoupons();
    }

    @Override
    public void onSubmitClick() {
        adapter.dialog.presenter.confirmPay();
    }
}
