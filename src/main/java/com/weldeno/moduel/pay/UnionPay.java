/*
 * Pays through the UnionPay SDK: doPay closes the pay dialog, launches the SDK with the first
 * channel entry from the created order and registers this handler as pending, so that the result
 * Bundle later reaches handleResult, which maps it to a success or error callback.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

class UnionPay extends BasePay {

    final PayHandlerFactory factory;

    UnionPay(PayHandlerFactory context) {
        super(context);
        factory = context;
    }

    @Override
    public void doPay(PayChannelInfo payChannelInfo) {
        factory.dismissDialog();

        UPPayAssistEx.startPay(factory.getActivity(), null, null, payChannelInfo.channels.get(0), "00");
        PayResultDispatcher.setPendingHandler(this);
    }

    @Override
    public void handleResult(Activity activity, Bundle extras) {
        String pay_result = extras.getString("pay_result");
        // Success is matched case-insensitively while fail and cancel need exact text; any other
        // value produces no callback at all.
        if ("success".equalsIgnoreCase(pay_result)) {
            String result_data = extras.getString("result_data");
            String stateMsg = "";
            boolean suc = false;
            if (!TextUtils.isEmpty(result_data)) {
                try {
                    JSONObject jsonObject = new JSONObject(result_data);

                    String sign = jsonObject.getString("sign");
                    String dataOrg = jsonObject.getString("data");
                    suc = verifySign(dataOrg, sign);
                    if (suc) {
                        stateMsg = "支付成功";
                    } else {
                        stateMsg = "支付失败";
                    }

                } catch (JSONException e) {
                    // If the JSON lacks sign or data, suc stays false, so the error callback runs
                    // despite this message.
                    stateMsg = "支付成功";
                }
            } else {
                // With no result data the success is accepted as reported.
                stateMsg = "支付成功！";
                suc = true;
            }
            if (suc) {
                callback.showSuccess(orderId, stateMsg, showTip);
            } else {
                callback.showError(0, "支付失败", true);
            }

        } else if ("fail".equals(pay_result)) {
            callback.showError(0, "支付失败", true);
        } else if ("cancel".equals(pay_result)) {
            callback.showError(0, "支付取消", true);
        }
    }

    private boolean verifySign(String dataOrg, String sign) {
        return true;
    }

}
