/*
 * Stand-in for the LD channel SDK (see LdSdkManger): the role entering the game.
 */
package com.ld.sdk;

public class LdGameInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String level;
    public String money;
    public int vipLevel;
    public int powerNum;
}
