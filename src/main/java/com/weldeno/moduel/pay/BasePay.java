/*
 * Drives the shared order flow for every pay channel: the constructor snapshots the order info and
 * selected coupon from the presenter, startPay decides whether to confirm a zero-amount payment,
 * and requestPay creates the order on the server and then either finishes at once or passes the
 * channel data to the subclass's doPay. setCallback must be called before startPay, because both
 * the error path and the success path report through callback.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weldeno.callback.ResultListener;
import com.weldeno.moduel.bury.EventTracker;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.SmallTipDialog;

public abstract class BasePay {

	PayInfo payInfo;
	PayCallback callback;
	Coupon coupon;
	/**
	 * Computed only when a coupon is selected; otherwise it stays 0 and is ignored by
	 * isFullyDeducted.
	 */
	double couponAmount;
	String couponCode;
	boolean showTip;
	String orderId;

	final PayHandlerFactory context;

	public BasePay(PayHandlerFactory context) {
		this.context = context;
		payInfo = context.presenter.getListener();
		coupon = context.presenter.getSelectedCoupon();
		if ( coupon != null )
			couponAmount = context.presenter.calcDiscount(coupon);
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setCallback(PayCallback callback) {
		this.callback = callback;
	}

	public boolean hasCouponCode() {
		return !TextUtils.isEmpty(couponCode);
	}

	public void startPay() {
		if (hasCouponCode() || !isFullyDeducted()) {	// 有优惠码或者有剩余金额
			requestPay();
		} else {
			showZeroPayConfirm();
		}
	}
	
	private boolean isFullyDeducted() {
		if ( coupon != null ) {
			// Negative discounts are clamped in the field itself, so e.g. -3 becomes 0, counts as
			// fully deducted and leads to the zero-amount confirmation.
			if ( couponAmount < 0 )
				couponAmount = 0;
			
			return couponAmount == 0;
		}
		return false;
	}
	
	/**
	 * 抵扣后需要支付金额为0,确认是否支付
	 */
	private void showZeroPayConfirm() {
		final SmallTipDialog dialog = new SmallTipDialog(context.getActivity());
		dialog.show();
		dialog.setTipText("抵扣后需要支付金额为0,确认是否支付?");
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

	public void requestPay() {
		EventTracker.payClick();

		String couponId = null;
		int money = 0;
		if (coupon != null) {
			couponId = coupon.couponId;
			money = coupon.amount;
		}

		LoadingDialog.showLoading(context.getActivity());
		PayApi.createOrder(context.channelType, payInfo, couponId, money, couponCode, new ResultListener<PayChannelInfo>() {

			@Override
			public void onResult(PayChannelInfo result) {
				LoadingDialog.hideLoading();
				// Stored before dispatching so that success reports from this class or a subclass
				// carry the order id and tip flag of this order.
				showTip = result.enabled;
				orderId = result.id;
				PayResultDispatcher.setOrderId(orderId);

				if (result.isSimplePay()) {
					onPaySuccess(orderId);
				} else {
					doPay(result);
				}
			}

			@Override
			public void onError(int errno, String msg) {
				LoadingDialog.hideLoading();
				callback.showError(errno, msg, false);
			}
		});
	}

	public abstract void doPay(PayChannelInfo payChannelInfo);

	public abstract void handleResult(Activity activity, Bundle extras);

	final void onPaySuccess(String orderId) {
		context.dismissDialog();
		callback.showSuccess(orderId, "支付成功", showTip);
	}

}
