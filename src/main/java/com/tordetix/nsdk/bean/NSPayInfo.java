package com.tordetix.nsdk.bean;

/**
 * An order as the game hands it to NSdk.pay; price is in fen.
 */
public class NSPayInfo {
    public String gameName;
    public String productId;
    public String productName;
    public String productDesc;
    public String uid;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int price;
    public int buyNum;
    public int coinNum;
    public int serverId;
    public String serverName;
    public int ratio;
    public String giftId;
    public String privateField;
}
