/*
 * Mutable record for one locally saved account: its name, password, auto-login token and login
 * type.
 */
package com.weldeno.moduel.login;

/**
 * 本地用户信息定义
 */
public class AccountInfo {
    public String username;
    public String password;
    public String authToken;
    public int loginType;
}
