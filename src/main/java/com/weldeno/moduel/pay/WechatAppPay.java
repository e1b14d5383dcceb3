package com.weldeno.moduel.pay;

// 微信支付(渠道23):与 WechatPay(渠道25)相同,用下单返回的 token_id 调起现在支付的微信插件
class WechatAppPay extends WechatPay {

    /**
     * Adds no behaviour. All payment handling comes from WechatPay.
     */
    WechatAppPay(PayHandlerFactory context) {
        super(context);
    }
}
