package com.weldeno.api;

/**
 * 角色升级回调
 * 
 */
public interface UpdateRoleCallBack {

    /**
     * 角色升级接口调用失败
     *
     * @param error 错误信息
     */
    void failed(String error);

    /**
     * 角色升级接口调用成功
     */
    void success();
}
