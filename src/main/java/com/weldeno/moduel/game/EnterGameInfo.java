/*
 * Plain holder for server and role details, with every field kept as a string, numeric ones such
 * as level and vipLevel included.
 */
package com.weldeno.moduel.game;

/**
 * 角色信息
 */
public class EnterGameInfo {
    public String serverName;
    public String serverId;
    public String roleName;
    public String roleId;
    public String level;
    public String userId;
    public String vipLevel;
    public String ssid;
    public String payTypes;
}
