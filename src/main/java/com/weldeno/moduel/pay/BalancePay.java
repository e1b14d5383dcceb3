/*
 * Pays an order from an in-app currency balance: startPay first rejects the order when getBalance
 * is below minAmount, then asks for confirmation unless a coupon code is set, and only then hands
 * off to requestPay. Subclasses supply the balance, the currency name and the doPay submission,
 * and report the outcome through onBalancePaySuccess or onPayFailed.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.SmallTipDialog;

abstract class BalancePay extends BasePay {

    final PayHandlerFactory factory;
    int minAmount;  // 需要支付的个数

    public BalancePay(PayHandlerFactory context) {
        super(context);
        factory = context;
        // minAmount is read once here as a copied int, so later presenter changes are not seen by
        // this instance.
        minAmount = context.presenter.getMaxCoin();
    }
    
    @Override
    public void startPay() {
    	double money = getBalance();
    	// E.g. a balance of 5 against a minAmount of 10 stops here with an insufficient-balance
    	// error, and no order is created.
    	if (money < minAmount) {		// 判断余额
    		callback.showError(0, getCurrencyName() + "余额不足", false);
    		return;
    	}
    	
    	if (!hasCouponCode()) {				// 没有优惠码
    		showConfirmDialog();
    		return;
		} 
    	
        // 有优惠码
        requestPay();
    }
    
    /**
     * 确认是否支付对应个数
     */
    private void showConfirmDialog() {
        String why = "是否支付" + minAmount + getCurrencyName();
        // A zero amount gets its own wording instead of offering to pay 0.
        if (minAmount == 0) {
            why = "抵扣后需要支付" + getCurrencyName() + "个数为0,确认是否支付";
        }
        
        final SmallTipDialog dialog = new SmallTipDialog(factory.getActivity());
        dialog.show();
        dialog.setTipText(why);
        dialog.setLeftText("取消");
        dialog.setRightText("确定");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dialog.dismiss();
                requestPay();
            }
        });
    }

    public abstract String getCurrencyName();
    
    public abstract int getBalance();

    @Override
    public void handleResult(Activity activity, Bundle extras) {
    }

    protected void onBalancePaySuccess() {
        LoadingDialog.hideLoading();
        factory.dismissDialog();
        callback.showSuccess(orderId, "支付成功", showTip);
    }

    
    protected void onPayFailed(int errno, String msg) {
        LoadingDialog.hideLoading();
        factory.dismissDialog();
        callback.showError(0, msg, true);
    }

}
