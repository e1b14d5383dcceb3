/*
 * Pays with WeChat through the plugin: doPay closes the pay dialog, initialises the plugin
 * singleton with the activity, installs the result receiver and starts payment with the first
 * channel entry. The outcome arrives through that receiver rather than handleResult, which is left
 * empty.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.os.Bundle;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

class WechatPay extends BasePay {

	final PayHandlerFactory factory;

	WechatPay(PayHandlerFactory context) {
		super(context);
		factory = context;
	}

	@Override
	public void doPay(PayChannelInfo payChannelInfo) {
		factory.dismissDialog();

		WechatPayPlugin wxPayPlugin = WechatPayPlugin.getInstance();
		wxPayPlugin.init(factory.getActivity());

		// The receiver is set before pay so that the plugin's result has somewhere to go.
		wxPayPlugin.setCallResultReceiver(createResultReceiver());

		wxPayPlugin.pay(payChannelInfo.channels.get(0));
	}

	private ReceivePayResult createResultReceiver() {
		return new ReceivePayResult() {

			@Override
			public void onIpaynowTransResult(ResponseParams responseParams) {
				boolean success = false;
				StringBuilder result = new StringBuilder();

				if (responseParams == null) {
					result.append("交易状态:失败");
				} else {
					String respCode = responseParams.respCode;
					String errorCode = responseParams.errorCode;
					String respMsg = responseParams.respMsg;

					// Only 00 counts as success; 02, 01 and 03 add status text, and any other code
					// leaves the text empty, yet all of them go to showError with a tip.
					if (respCode.equals("00")) {
						result.append("交易状态:成功");
						success = true;
					} else if (respCode.equals("02")) {
						result.append("交易状态:取消");
					} else if (respCode.equals("01")) {
						result.append("交易状态:失败").append("\n").append("错误码:").append(errorCode)
								.append("原因:" + respMsg);
					} else if (respCode.equals("03")) {
						result.append("交易状态:未知").append("\n").append("错误码:").append(errorCode)
								.append("原因:" + respMsg);
					}
				}

				if (success) {
					callback.showSuccess(orderId, result.toString(), showTip);
				} else {
					callback.showError(0, result.toString(), true);
				}
			}

		};
	}

	@Override
	public void handleResult(Activity activity, Bundle extras) {}

}
