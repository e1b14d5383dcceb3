package com.weldeno.api;

/**
 * 初始化回调
 *
 */
public interface InitCallBack {

    /**
     * 初始化流程结束调用该方法.
     * 
     * @param isLocalFresh 当前使用的配置是否为本地配置
     */
    void initFinished(boolean isLocalFresh);

    /**
     * 初始化流程被中断时，调用该方法
     */
    void exit();

    /**
     * 升级提示窗口关闭时，调用该方法
     */
    void updateDialogClosed();
}
