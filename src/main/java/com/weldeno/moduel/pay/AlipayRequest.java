/*
 * Builds an Alipay order string from the order id and the channel keys, signs it with
 * CryptoUtils.signRsa, then runs PayTask.pay on a new thread. The raw result is cut down to its
 * resultStatus, and postResult maps that status to a listener call on the main looper. A null
 * signature ends the attempt before any thread starts.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.weldeno.callback.ResultListener;
import com.weldeno.util.CryptoUtils;
import com.weldeno.util.WeldenoLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 支付宝支付:按下单结果拼订单并RSA签名,在子线程调起支付宝,结果回到主线程。
 * channel.id 为 sdk_orderno,channel.channels 为 [partner, seller, rsa_private, notify_url]
 */
public class AlipayRequest {
    private Activity activity;
    private PayInfo payInfo;
    private String amount;
    private ResultListener<String> listener;
    private PayChannelInfo channel;

    public AlipayRequest(Activity activity, PayInfo payInfo, String amount, ResultListener<String> listener, PayChannelInfo channel) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.amount = amount;
        this.listener = listener;
        this.channel = channel;
    }

    public void start() {
        // Indices 0 to 3 of channel.channels are read, so the list needs at least four entries in
        // that order.
        List<String> keys = channel.channels;
        // Every value sits inside double quotes and the fields are joined with &, and the
        // signature covers this exact string.
        String orderInfo = "partner=\"" + keys.get(0) + "\""
                + "&seller_id=\"" + keys.get(1) + "\""
                + "&out_trade_no=\"" + channel.id + "\""
                + "&subject=\"" + payInfo.productName + "\""
                + "&body=\"" + payInfo.productName + "\""
                + "&total_fee=\"" + amount + "\""
                + "&notify_url=\"" + keys.get(3) + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\""
                + "&return_url=\"m.alipay.com\"";

        // keys.get(2) is the private key. A null signature is reported at once and no payment
        // starts.
        String sign = CryptoUtils.signRsa(orderInfo, keys.get(2));
        if (sign == null) {
            listener.onError(0, "支付失败,订单签名错误");
            return;
        }
        try {
            // The signature is URL-encoded before it is appended; if the encoding throws, the
            // unencoded signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // sign and sign_type are added after signing, so they are outside the signed text.
        final String payParams = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

        // 支付宝的 pay 会阻塞,不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payParams);
                WeldenoLog.logDebug("alipay result: " + result);
                // The result thread parses the status but touches no UI; postResult moves the
                // listener call to the main thread.
                postResult(getResultStatus(result));
            }
        }).start();
    }

    // 结果格式: resultStatus={9000};memo={...};result={...}
    private static String getResultStatus(String result) {
        String key = "resultStatus={";
        // Example: "resultStatus={9000};memo={};result={}" finds the key at 0, start moves past
        // its 14 characters, and the substring up to the next "}" is "9000". A null result or a
        // missing key gives null.
        int start = result == null ? -1 : result.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        return result.substring(start, result.indexOf("}", start));
    }

    private void postResult(final String status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 9000 is the only success; 8000 and 6001 get their own messages, and anything
                // else, null included, becomes a plain failure.
                if ("9000".equals(status)) {
                    listener.onResult("支付成功");
                } else if ("8000".equals(status)) {
                    listener.onError(0, "支付结果确认中");
                } else if ("6001".equals(status)) {
                    listener.onError(0, "支付取消");
                } else {
                    listener.onError(0, "支付失败");
                }
            }
        });
    }
}
