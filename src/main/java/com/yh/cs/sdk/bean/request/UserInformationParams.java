/*
 * Holds the identity of the user who opened customer service. The game, channel, server, role,
 * token and server version are fixed when the object is built. Phone number, device model and VIP
 * level can be filled in afterwards through setters. Request and cache code read these getters to
 * tag calls with the current role.
 */
package com.yh.cs.sdk.bean.request;

/**
 * 接入客服的用户信息
 */
public class UserInformationParams {
    private Integer gameId;
    private Integer channelId;
    private String serverId;
    private String roleId;
    private String token;
    private String serverVersion;
    private String roleName;
    private String phoneNumber;
    private String model;
    private Integer vipLevel;

    /**
     * The six constructor values have no setters, so they stay fixed for the object's lifetime.
     * phoneNumber, model and vipLevel start as null until their setters run.
     */
    public UserInformationParams(Integer gameId, Integer channelId, String serverId, String roleId, String token, String serverVersion) {
        this.gameId = gameId;
        this.channelId = channelId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.token = token;
        this.serverVersion = serverVersion;
    }

    public Integer getGameId() { return gameId; }
    public Integer getChannelId() { return channelId; }
    public String getServerId() { return serverId; }
    public String getRoleId() { return roleId; }
    /** 账号：init 传入的用户 token（游戏的 userId） */
    public String getAccountId() { return token; }
    public String getRoleName() { return roleName; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public Integer getVipLevel() { return vipLevel; }
    public void setVipLevel(Integer vipLevel) { this.vipLevel = vipLevel; }
}
