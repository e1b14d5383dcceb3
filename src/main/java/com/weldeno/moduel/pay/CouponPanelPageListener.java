/*
 * Forwards page selection from the coupon panel's ViewPager to CouponPanel.updateTabColors, so the
 * tab colours follow both swipes and tab taps; scroll callbacks are ignored.
 */
package com.weldeno.moduel.pay;

import android.support.v4.view.ViewPager;

class CouponPanelPageListener implements ViewPager.OnPageChangeListener {

    final CouponPanel panel;

    CouponPanelPageListener(CouponPanel parent) {
        this.panel = parent;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // 选中页后切换 Tab 颜色
    public void onPageSelected(int position) {
        panel.updateTabColors(position);
    }

    public void onPageScrollStateChanged(int state) {
    }
}
