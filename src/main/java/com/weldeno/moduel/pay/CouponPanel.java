/*
 * Takes the raw coupon list, makes per-channel copies, sorts them and splits them into the
 * available and unavailable lists that CouponPagerAdapter displays. The constructor only builds
 * the views; the lists stay null until updateCoupons runs, and that must happen before the pages
 * can show coupons. Tab taps move the ViewPager and CouponPanelPageListener recolours the tabs. A
 * selection leaves through selectListener, while selectedCoupon changes only through
 * updateCoupons.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weldeno.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 优惠券面板:可用/不可用券以 ViewPager 展示,选择后回调
class CouponPanel implements View.OnClickListener {
    Activity activity;
    private View rootView;
    private ViewPager viewPager;
    private CouponPagerAdapter pagerAdapter;
    private TextView availableTab;
    private TextView unavailableTab;
    /**
     * Filled by splitCoupons with copies made for channel, not with the objects in coupons, so
     * entries are compared by couponId.
     */
    List<Coupon> availableCoupons;
    List<Coupon> unavailableCoupons;
    private List<Coupon> coupons;
    CouponSelectListener selectListener;
    Coupon selectedCoupon;
    /**
     * The channel the coupons are judged against; it is set together with selectedCoupon in the
     * constructor and in updateCoupons.
     */
    int channel;

    public CouponPanel(Activity activity, List<Coupon> coupons, Coupon current, int channelType) {
        this.activity = activity;
        this.selectedCoupon = current;
        this.channel = channelType;
        this.coupons = coupons;
        initViews();
    }

    public View getRootView() {
        return rootView;
    }

    private void initViews() {
        int layoutId = ViewUtils.getLayoutId(activity, "ch_layout_new_pay_coupon");
        rootView = View.inflate(activity, layoutId, null);

        viewPager = findViewByName("ch_layout_coupon_pager");
        availableTab = findViewByName("ch_layout_coupon_tv_available");
        unavailableTab = findViewByName("ch_layout_coupon_tv_unavailable");

        availableTab.setOnClickListener(this);
        unavailableTab.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new CouponPanelPageListener(this));
        pagerAdapter = new CouponPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
    }

    public void setCurrentPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    // 更新优惠券列表
    public void updateCoupons(Coupon current, int payType) {
        this.selectedCoupon = current;
        this.channel = payType;

        // The split must run before the tab labels and refreshPages, because both read the new
        // lists.
        splitCoupons();

        availableTab.setText("可使用 (" + (availableCoupons == null ? 0 : availableCoupons.size()) + ")");
        unavailableTab.setText("不可使用 (" + (unavailableCoupons == null ? 0 : unavailableCoupons.size()) + ")");

        // Every update returns to the available tab.
        viewPager.setCurrentItem(0);
        pagerAdapter.refreshPages();
    }

    private void splitCoupons() {
        // With no coupons the lists keep their previous contents, which are null on the first call
        // and counted as 0 by the tab labels.
        if (coupons == null || coupons.size() <= 0) {
            return;
        }

        List<Coupon> sorted = new ArrayList<Coupon>();
        // 为每个券创建当前渠道的副本
        for (Coupon coupon : coupons) {
            sorted.add(Coupon.copyForChannel(coupon, channel));
        }
        // The sort uses Coupon.compareTo on the copies, so the order reflects the current channel.
        Collections.sort(sorted);

        availableCoupons = new ArrayList<Coupon>();
        unavailableCoupons = new ArrayList<Coupon>();

        for (Coupon coupon : sorted) {
            // The copies were made for the same channel, so this test equals active and not
            // channelMismatch.
            if (coupon.isAvailableFor(channel)) {
                availableCoupons.add(coupon);
            } else {
                unavailableCoupons.add(coupon);
            }
        }
    }

    // 按页切换 Tab 颜色（green vs dialog_text_normal）
    final void updateTabColors(int position) {
        // Position 0 colours the available tab green; any other position colours the unavailable
        // tab green.
        int green = activity.getResources().getColor(
                ViewUtils.getColorId(activity, "ch_green"));
        int normal = activity.getResources().getColor(
                ViewUtils.getColorId(activity, "ch_dialog_text_normal"));
        if (position == 0) {
            availableTab.setTextColor(green);
            unavailableTab.setTextColor(normal);
        } else {
            availableTab.setTextColor(normal);
            unavailableTab.setTextColor(green);
        }
    }

    /**
     * The result type is inferred from the caller's variable, so a mismatched view class throws
     * ClassCastException where the result is assigned.
     */
    private <T extends View> T findViewByName(String idName) {
        int resId = ViewUtils.getIdResId(activity, idName);
        return (T) rootView.findViewById(resId);
    }

    public void onClick(View v) {
        if (v == availableTab) {
            viewPager.setCurrentItem(0);
        } else if (v == unavailableTab) {
            viewPager.setCurrentItem(1);
        }
    }

    public void setSelectListener(CouponSelectListener listener) {
        this.selectListener = listener;
    }
}
