/*
 * Stand-in for ipaynow's WeChat pay plugin result (not served by any registry): respCode "00" ok,
 * "01" fail, "02" cancel, "03" unknown; errorCode and respMsg.
 */
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
