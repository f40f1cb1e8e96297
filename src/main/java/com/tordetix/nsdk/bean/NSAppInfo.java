package com.tordetix.nsdk.bean;

/**
 * The game's identity, filled by the game and handed to NSdk.init.
 */
public class NSAppInfo {
    public String appId;
    public String appKey;
    public String ext;
}
