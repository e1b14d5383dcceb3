/*
 * Billing stand-in for ipaynow's WeChat pay plugin (com.ipaynow.wechatpay.plugin.api.WechatPayPlugin,
 * not served by any registry): getInstance, init, setCallResultReceiver, pay. pay(token_id) answers
 * the receiver on the main looper with respCode "02" (cancelled, unpaid) unless a test sets another
 * answer with setResult first.
 */
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {
    private static final WechatPayPlugin instance = new WechatPayPlugin();
    private static ResponseParams nextResult;
    private ReceivePayResult receiver;

    static {
        setResult("02", null, "用户取消");
    }

    /** Test hook: the answer for the next pay only. */
    public static void setResult(String respCode, String errorCode, String respMsg) {
        nextResult = new ResponseParams();
        nextResult.respCode = respCode;
        nextResult.errorCode = errorCode;
        nextResult.respMsg = respMsg;
    }

    public static WechatPayPlugin getInstance() {
        return instance;
    }

    public WechatPayPlugin init(Activity activity) {
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String tokenId) {
        final ResponseParams result = nextResult;
        setResult("02", null, "用户取消");
        final ReceivePayResult target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onIpaynowTransResult(result);
            }
        });
    }
}
