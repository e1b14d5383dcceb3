/*
 * Single callback reporting that an account switch started through WeldeNo.switchAccount has
 * finished.
 */
package com.weldeno.api;

public interface SwitchAccountCallBack {

    /**
     * 切换帐号完成
     */
    void finish();
}
