package com.weldeno.api;

/**
 * 登录结果回调类
 *
 */
public interface LoginCallBack {

    /**
     * 用户登录成功后回调
     *
     * @param userName 当前登录用户名
     * @param sid      当前登录用户的sid
     * @param orderNo  订单号
     */
    void success(String userName, String sid, String orderNo);

    /**
     * 当用户登录的过程中触发了错误，则调用该方法
     *
     * @param error 错误信息
     */
    void failed(String error);

    /**
     * 用户关闭登录窗口时调用该方法
     */
    void exit();
}
