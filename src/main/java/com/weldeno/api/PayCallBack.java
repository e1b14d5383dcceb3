package com.weldeno.api;

/**
 * 用户支付回调
 *
 */
public interface PayCallBack {

    /**
     * 当用户支付成功后调用该方法
     *
     * @param orderId 订单号
     */
    void success(String orderId);

    /**
     * 当用户支付过程中触发错误时调用该方法
     *
     * @param error 错误信息
     */
    void failed(String error);
}
