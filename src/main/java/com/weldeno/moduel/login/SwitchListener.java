package com.weldeno.moduel.login;

/**
 * Notified with the chosen account and whether it should log in automatically.
 */
public interface SwitchListener {
    public void onSwitch(String account, boolean isAutoLogin);
}
