package com.tordetix.nsdk.bean;

/**
 * A game behaviour report (login or logout of a user) for the real-name system.
 */
public class NSBehaviorDataBean {
    public String uid;
    public int actionType;
    public int userType;
}
