/*
 * The player's role, server and game, all as text, which the game passes to updateGameRoleData.
 */
package com.galderen.sdk_juhe.bean;

public class RoleInfo {
    public String roletype;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String gameid;
    public String gamename;
    public String ip;
    public String packageinfo;
    public String machineid;
}
