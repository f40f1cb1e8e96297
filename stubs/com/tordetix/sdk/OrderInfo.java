/*
 * Stand-in for the channel sign-in SDK com.tordetix.sdk used by channel adapter P (the real SDK
 * can not be had here): a plain sign-in service with only the members the adapter calls.
 */
package com.tordetix.sdk;

public class OrderInfo {
    public String cpOrderId;
    public String uid;
    public String gameName;
    public String goodsName;
    public int price;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String productId;
    public String productDesc;
    public int serverId;
    public String serverName;
    public int ratio;
    public int buyNum;
    public int coinNum;
    public String giftId;
    public String privateField;
}
