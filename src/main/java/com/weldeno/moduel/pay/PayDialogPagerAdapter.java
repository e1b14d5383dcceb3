/*
 * Builds the dialog's two pages: PayInfoPanel at position 0, created once, and at position 1 a
 * FrameLayout whose single child setPage swaps between the coupon panel and the pay type selector.
 * Both panels are created on first use, stored on the dialog and reused. Each time one is shown it
 * is refreshed from the presenter's current coupon, channel and balance.
 */
package com.weldeno.moduel.pay;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// 支付弹窗的两页：主支付面板 / 优惠券或支付方式面板
class PayDialogPagerAdapter extends PagerAdapter {
    final PayDialog dialog;
    private FrameLayout frameContainer;

    PayDialogPagerAdapter(PayDialog payDialog) {
        this.dialog = payDialog;
    }

    public int getCount() {
        return 2;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void addCouponPanel() {
        if (dialog.couponPanel == null) {
            // The CouponPanel constructor only builds views, so updateCoupons below must run even
            // for a fresh panel to fill its lists.
            dialog.couponPanel = new CouponPanel(dialog.activity,
                    dialog.presenter.getCoupons(), dialog.presenter.getSelectedCoupon(),
                    dialog.getSelectedChannel());
            dialog.couponPanel.setSelectListener(new PayDialogCouponBridge(this));
        }
        dialog.couponPanel.updateCoupons(dialog.presenter.getSelectedCoupon(),
                dialog.getSelectedChannel());
        frameContainer.addView(dialog.couponPanel.getRootView());
    }

    private void addPayTypePanel() {
        if (dialog.payTypePanel == null) {
            dialog.payTypePanel = new PayTypeSelector(dialog.activity,
                    dialog.presenter.getPayChannels());
            dialog.payTypePanel.setTypeListener(new PayDialogTypeBridge(this));
        }
        dialog.payTypePanel.setup(dialog.presenter.getBalance(),
                dialog.presenter.getBonus(), dialog.getSelectedChannel());
        frameContainer.addView(dialog.payTypePanel.getRootView());
    }

    /**
     * The frame's tag records which panel is attached, or -1 when none is. Example: calling
     * showCoupons and then showPayTypes passes 1 and then 2, so the coupon panel is removed and
     * the selector is added; calling showPayTypes again only re-runs setup. frameContainer must
     * already exist, which it does once the pager has instantiated position 1.
     */
    public void setPage(int pageType) {
        int currentPage = frameContainer.getTag() != null
                ? (Integer) frameContainer.getTag() : -1;
        if (pageType != currentPage) {
            frameContainer.removeAllViews();
            // Only 1 selects the coupon panel; every other type gets the pay type selector.
            if (pageType == 1) {
                addCouponPanel();
            } else {
                addPayTypePanel();
            }
            frameContainer.setTag(pageType);
        } else {
            if (pageType != 1) {
                dialog.payTypePanel.setup(dialog.presenter.getBalance(),
                        dialog.presenter.getBonus(), dialog.getSelectedChannel());
            } else {
                dialog.couponPanel.updateCoupons(dialog.presenter.getSelectedCoupon(),
                        dialog.getSelectedChannel());
            }
        }
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void addPayPanel() {
        dialog.payPanel = new PayInfoPanel(dialog.activity, dialog.payInfo);
        dialog.payPanel.setPayType(dialog.getSelectedChannel());
        dialog.payPanel.setListener(new PayDialogPayBridge(this));
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View pageView;
        if (position == 0) {
            // Created once; later instantiations reattach the same root view.
            if (dialog.payPanel == null) {
                addPayPanel();
            }
            pageView = dialog.payPanel.getRootView();
        } else {
            if (frameContainer == null) {
                frameContainer = new FrameLayout(dialog.activity);
            }
            pageView = frameContainer;
        }
        container.addView(pageView);
        return pageView;
    }
}
