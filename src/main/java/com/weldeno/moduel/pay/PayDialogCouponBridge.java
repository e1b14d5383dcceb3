/*
 * Passes a coupon choice, or null for a cleared selection, from the coupon panel to
 * PayDialog.selectCoupon.
 */
package com.weldeno.moduel.pay;

// 优惠券选择后回调到支付弹窗
class PayDialogCouponBridge implements CouponSelectListener {
    final PayDialogPagerAdapter adapter;

    PayDialogCouponBridge(PayDialogPagerAdapter payDialogPagerAdapter) {
        this.adapter = payDialogPagerAdapter;
    }

    @Override
    public void onCouponSelected(Coupon coupon) {
        adapter.dialog.selectCoupon(coupon);
    }
}
