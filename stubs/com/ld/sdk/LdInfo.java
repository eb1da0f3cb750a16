/*
 * Stand-in for the LD channel SDK (see LdSdkManger): the game's ids for its init.
 */
package com.ld.sdk;

public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
