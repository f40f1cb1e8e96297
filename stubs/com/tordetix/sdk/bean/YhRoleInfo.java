/*
 * Stand-in for the channel sign-in SDK com.tordetix.sdk used by channel adapter P (the real SDK
 * can not be had here): a plain sign-in service with only the members the adapter calls.
 */
package com.tordetix.sdk.bean;

import java.util.Map;

public class YhRoleInfo {
    public String dataType;
    public String roleId;
    public String uid;
    public String roleLevel;
    public String roleName;
    public String zoneId;
    public String zoneName;
    public String roleCtime;
    public String roleLevelMtime;
    public Map<String, String> extMap;
}
