package com.weldeno.api;

/**
 * 用户退出游戏的回调
 */
public interface ExitCallBack {

    /**
     * 用户点击退出后回调该接口，游戏方在此结束游戏
     */
    void exit();
}
