/*
 * Builds the payment info view from a layout and view ids looked up by name, fills in the product
 * and price from the order, and forwards taps on the type row, coupon row and submit button to a
 * PayDialogListener. Both balances are cached so that setPayType can redraw the balance line for
 * the newly chosen channel.
 */
package com.weldeno.moduel.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.weldeno.util.ViewUtils;

public class PayInfoPanel implements View.OnClickListener {
	private View rootView;

	private Context context;

	private TextView balanceText;// 余额text
	private TextView moneyText;// 金额text
	private TextView gameMoneyText;// 商品信息text
	private TextView selectedTypeText;
	private TextView couponTypeText, couponValueText;
	private TextView submitButton;

	private View selectedLayout, couponLayout;

	private PayDialogListener listener;
	private PayInfo order;
	private int gameCoinBalance;
	private int coinBalance;
	private int payType;

	public PayInfoPanel(Context context, PayInfo order) {
		this.context = context;
		this.order = order;
		initViews();
	}

	private void initViews() {
		int resId = ViewUtils.getLayoutId(context, "ch_layout_new_pay_info");
		rootView = View.inflate(context, resId, null);

		// Each findView call returns null if the named id is missing from the inflated layout, and
		// the setText or setOnClickListener calls below would then throw.
		submitButton = findView("ch_dailog_pay_sumbit");
		balanceText = findView("ch_dialog_pay_balance");
		moneyText = findView("ch_dialog_pay_money");
		gameMoneyText = findView("ch_dialog_pay_game_money");
		selectedTypeText = findView("ch_dialog_pay_selected_type");
		selectedLayout = findView("ch_dialog_pay_selected_layout");
		couponLayout = findView("ch_dialog_pay_coupon_layout");
		couponTypeText = findView("ch_dialog_pay_coupon_type");
		couponValueText = findView("ch_dialog_pay_coupon_value");

		gameMoneyText.setText("商品:" + order.quantity + " 【" + order.orderNo + "】");
		moneyText.setText("￥" + order.amount);

		selectedLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	public void setCouponInfo(String couponTypeTxt, String couponValueTxt, String submitTxt) {
		couponTypeText.setText(couponTypeTxt);
		couponValueText.setText(couponValueTxt);
		submitButton.setText(submitTxt);
	}

	public void updateBalance(int coinBalance, int gameCoinBalance) {
		this.coinBalance = coinBalance;
		this.gameCoinBalance = gameCoinBalance;

		// Only types 20 and 24 show a remaining balance, the first from coinBalance and the second
		// from gameCoinBalance; e.g. after updateBalance(5, 12), type 24 shows 剩余:12个 and any
		// other type hides the line.
		if (payType == 20) {
			balanceText.setVisibility(View.VISIBLE);
			balanceText.setText("剩余:" + coinBalance + "个");
		} else if (payType == 24) {
			balanceText.setVisibility(View.VISIBLE);
			balanceText.setText("剩余:" + gameCoinBalance + "个");
		} else {
			balanceText.setVisibility(View.GONE);
		}
	}

	public void setPayType(int payType) {
		this.payType = payType;

		selectedTypeText.setText(PayChannelNames.getChannelName(payType));

		// Redraws the balance line with the cached values for the new type.
		updateBalance(coinBalance, gameCoinBalance);
	}

	@Override
	public void onClick(View v) {
		if (v == selectedLayout) {
			// Taps are dropped while no listener has been set.
			if (listener != null) {
				listener.onSelectType();
			}
		} else if (v == couponLayout) {
			if (listener != null) {
				listener.onCouponClick();
			}
		} else if (v == submitButton) {
			if (listener != null) {
				listener.onSubmitClick();
			}
		}
	}

	public View getRootView() {
		return rootView;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findView(String idName) {
		// The unchecked cast relies on the caller assigning the result to the view type that the
		// id actually has.
		int resId = ViewUtils.getIdResId(context, idName);
		return (T) rootView.findViewById(resId);
	}

	public void setListener(PayDialogListener listener) {
		this.listener = listener;
	}
}
