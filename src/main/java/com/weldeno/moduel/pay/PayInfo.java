/*
 * Order data read by the payment handlers; AlipayHandler sends amount in its string form.
 */
package com.weldeno.moduel.pay;

// 支付请求信息
public class PayInfo {
    public String orderNo;
    public float amount;
    public String productName;
    public String notifyUrl;
    public int quantity;
}
