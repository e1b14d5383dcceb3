/*
 * Supplies the coupon panel's two fixed pages: page 0 for panel.availableCoupons and page 1 for
 * panel.unavailableCoupons. Each page view is built once and cached in a field. destroyItem only
 * detaches it, so a later instantiateItem reattaches the same view, and refreshPages rebinds the
 * cached pages after the panel changes its lists.
 */
package com.weldeno.moduel.pay;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldeno.util.ViewUtils;

import java.util.List;

// 优惠券面板每一页
class CouponPagerAdapter extends PagerAdapter {

    final CouponPanel panel;
    // 可用优惠券页
    private View availablePage;
    // 不可用优惠券页
    private View unavailablePage;

    CouponPagerAdapter(CouponPanel couponPanel) {
        this.panel = couponPanel;
    }

    public int getCount() {
        return 2;
    }

    // 刷新两个页面的优惠券列表
    public void refreshPages() {
        // Pages not yet instantiated are skipped; they read the current lists when they are first
        // created.
        if (availablePage != null) {
            createPage(availablePage, panel.availableCoupons, true);
        }
        if (unavailablePage != null) {
            createPage(unavailablePage, panel.unavailableCoupons, true);
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Any position other than 0 is treated as the unavailable page.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView;
        if (position == 0) {
            if (availablePage == null) {
                availablePage = createPage(availablePage, panel.availableCoupons, true);
            }
            container.addView(availablePage);
            pageView = availablePage;
        } else {
            if (unavailablePage == null) {
                unavailablePage = createPage(unavailablePage, panel.unavailableCoupons, true);
            }
            container.addView(unavailablePage);
            pageView = unavailablePage;
        }
        return pageView;
    }

    // 构造单页内容
    private View createPage(View container, List<Coupon> coupons, boolean param) {
        // Passing an existing page reuses its view and only replaces the list adapter; passing
        // null inflates a new page.
        if (container == null) {
            int layoutId = ViewUtils.getLayoutId(panel.activity, "ch_layout_new_pay_coupon_page");
            container = View.inflate(panel.activity, layoutId, null);
        }

        ListView listView = (ListView) container.findViewById(
                ViewUtils.getIdResId(panel.activity, "ch_layout_pay_coupon_item_list"));
        View emptyView = container.findViewById(
                ViewUtils.getIdResId(panel.activity, "ch_layout_pay_coupon_item_empty"));

        // A null or empty list shows the empty view and clears the adapter, so no stale rows stay
        // visible.
        if (coupons == null || coupons.size() == 0) {
            listView.setAdapter(null);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setAdapter(new CouponListAdapter(panel, coupons, param));
        }
        return container;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
