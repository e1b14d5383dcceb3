package com.weldeno.moduel.pay;

// 主支付面板的回调，转交给 PaymentPresenter
class PayDialogPayBridge implements PayDialogListener {
    final PayDialogPagerAdapter dialog;

    PayDialogPayBridge(PayDialogPagerAdapter payDialogPagerAdapter) {
        this.dialog = payDialogPagerAdapter;
    }

    @Override
    public void onSelectType() {
        dialog.dialog.presenter.pay();
    }

    @Override
    public void onCouponClick() {
        dialog.dialog.presenter.retryCoupons();
    }

    @Override
    public void onSubmitClick() {
        dialog.dialog.presenter.confirmPay();
    }
}
