package com.weldeno.moduel.pay;

/**
 * Receives the coupon the user taps in a coupon list.
 */
public interface CouponSelectListener {
    // coupon 为 null 表示取消选择
    void onCouponSelected(Coupon coupon);
}
