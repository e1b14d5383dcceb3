/*
 * Handles a tap on one coupon row. An unusable coupon only shows a toast, tapping the currently
 * selected coupon reports null to clear the selection, and any other tap reports that coupon to
 * the panel's selectListener.
 */
package com.weldeno.moduel.pay;

import android.view.View;

import com.weldeno.ui.widget.ToastUtil;

class CouponItemClickListener implements View.OnClickListener {
    final CouponListAdapter adapter;
    private final Coupon coupon;
    private final boolean usable;

    CouponItemClickListener(CouponListAdapter couponListAdapter, boolean isUsable,
            Coupon selected) {
        adapter = couponListAdapter;
        usable = isUsable;
        coupon = selected;
    }

    public void onClick(View view) {
        if (!usable) {
            ToastUtil.showToast(adapter.panel.activity, "该券不符合使用条件");
            return;
        }

        // Selection is matched by couponId because the panel holds per-channel copies rather than
        // the original coupon objects.
        if (adapter.panel.selectedCoupon != null
                && coupon.couponId.equals(adapter.panel.selectedCoupon.couponId)) {
            // 重复点击已选中的券：取消选择
            if (adapter.panel.selectListener != null) {
                adapter.panel.selectListener.onCouponSelected(null);
            }
        } else if (adapter.panel.selectListener != null) {
            adapter.panel.selectListener.onCouponSelected(coupon);
        }
    }
}
