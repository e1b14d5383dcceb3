package com.weldeno.moduel.pay;

// 优惠券选择后回调到支付弹窗
class PayDialogCouponBridge implements CouponSelectListener {
    final PayDialogPagerAdapter dialog;

    PayDialogCouponBridge(PayDialogPagerAdapter payDialogPagerAdapter) {
        this.dialog = payDialogPagerAdapter;
    }

    @Override
    public void onCouponSelected(Coupon coupon) {
        dialog.dialog.selectCoupon(coupon);
    }
}
