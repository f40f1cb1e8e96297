package com.tordetix.nsdk.bean;

/**
 * The real-name data the game saves through NSdk.saveRealNameMessage.
 */
public class RealNameInfo {
    public String account;
    public String realName;
    public int cardType;
    public String cardNum;
    public String ext;
    public String adult;
    public String flag;
    public int age;
}
