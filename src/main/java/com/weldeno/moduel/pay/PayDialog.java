/*
 * Payment dialog with two pages in a pager that cannot be swiped. Page 0 is the PayInfoPanel, and
 * page 1 is a container that PayDialogPagerAdapter fills with either the coupon panel or the pay
 * type selector. Choices made in those panels come back through selectChannel and selectCoupon,
 * which return to page 0 and hand the change to PaymentPresenter; the presenter holds the channel,
 * coupon and balance state.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.view.View;

import com.weldeno.account.SdkSession;
import com.weldeno.base.ThemedDialog;
import com.weldeno.moduel.floatview.WebFloatDialog;
import com.weldeno.ui.widget.NoScrollViewPager;

public class PayDialog extends ThemedDialog implements View.OnClickListener {
    private View backButton;
    private NoScrollViewPager pager;
    PayInfoPanel payPanel;
    PayTypeSelector payTypePanel;
    private PayDialogPagerAdapter pagerAdapter;
    CouponPanel couponPanel;
    private View questButton;
    private View closeButton;
    PayInfo payInfo;
    PaymentPresenter presenter;
    // 仅首次获得焦点时刷新
    private boolean focusHandled;

    public PayDialog(Activity activity, PayInfo payInfo) {
        super(activity);
        this.payInfo = payInfo;
        // The fixed width applies only in landscape; otherwise ThemedDialog's default width is
        // kept.
        if (SdkSession.getInstance().isLandscape()) {
            setWidth(480);
        }
        // The pager pages and the focus handling both read presenter, so it is set in the
        // constructor.
        this.presenter = new PaymentPresenter(this, payInfo);
    }

    public String getLayoutName() {
        return "ch_dialog_pay";
    }

    public void initViews() {
        backButton = findView("ch_dialog_pay_back");
        pager = findView("ch_dialog_pay_parent_pager");
        questButton = findView("ch_dialog_pay_quest");
        closeButton = findView("ch_dialog_pay_close");

        questButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Swiping is off, so pages change only through switchPage.
        pager.setScrollable(false);
        pager.setAdapter(pagerAdapter = new PayDialogPagerAdapter(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus change, whether the window gains or loses focus; later changes
        // never refresh again.
        if (!focusHandled) {
            focusHandled = true;
            presenter.refresh();
        }
    }

    public void onClick(View view) {
        if (view == questButton) {
            String ruleUrl = "https://sdk-help.example/sdk/sdkHelp";
            WebFloatDialog.showUrl(getActivity(), ruleUrl);
        } else if (view == closeButton) {
            dismiss();
            // Closing reports a failed result with the cancel message through PayResultDispatcher.
            PayResultDispatcher.dispatchResult("支付取消", false);
        } else if (backButton == view) {
            switchPage(0);
            // Also resets the coupon panel to its available tab, if the panel has been built.
            if (couponPanel != null) {
                couponPanel.setCurrentPage(0);
            }
        }
    }

    public void updatePayInfo(String couponName, String couponValue, String submitText) {
        payPanel.setCouponInfo(couponName, couponValue, submitText);
    }

    public void updateBalance(int balance, int bonus) {
        payPanel.updateBalance(balance, bonus);
    }

    public void showCoupons() {
        // setPage fills the container before the pager moves to it: type 1 is the coupon panel and
        // type 2 is the pay type selector.
        pagerAdapter.setPage(1);
        switchPage(1);
    }

    public void showPayTypes() {
        pagerAdapter.setPage(2);
        switchPage(1);
    }

    /**
     * Only 1 counts as the second page. Any other value shows page 0, with the help button shown
     * in place of the back button.
     */
    private void switchPage(int position) {
        if (position == 1) {
            pager.setCurrentItem(1);
            backButton.setVisibility(View.VISIBLE);
            questButton.setVisibility(View.GONE);
        } else {
            pager.setCurrentItem(0);
            backButton.setVisibility(View.GONE);
            questButton.setVisibility(View.VISIBLE);
        }
    }

    final int getSelectedChannel() {
        return presenter.getPayType();
    }

    void selectChannel(int newPayType) {
        // The presenter takes the new type first, so autoSelectCoupon runs against it.
        presenter.setPayType(newPayType);
        switchPage(0);
        payPanel.setPayType(newPayType);
        presenter.autoSelectCoupon();
    }

    void selectCoupon(Coupon coupon) {
        switchPage(0);
        presenter.selectCoupon(coupon);
    }
}
