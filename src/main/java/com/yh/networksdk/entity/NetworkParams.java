/*
 * Mutable carrier for the values a caller hands to NetworkConfig.updateConfig, which copies them
 * into static fields. Setters store their argument unchanged, including null, and nothing is
 * checked here.
 */
package com.yh.networksdk.entity;

public class NetworkParams {
    /**
     * 服务器IP
     */
    private String serverIp;
    /**
     * 服务器类型 方便收集日志分析
     */
    private String serverType;
    /**
     * 游戏日志地址
     */
    private String logUrl;
    /**
     * 服务ID
     */
    private String serverId;
    /**
     * 用户账号
     */
    private String userAccount;
    /**
     * 角色ID
     */
    private String roleId;
    /**
     * 游戏ID
     */
    private String gameId;
    /**
     * 注册渠道
     */
    private String registerChannel;
    /**
     * 登录渠道
     */
    private String loginChannel;
    /**
     * 游戏版本号
     */
    private String gameVersion;
    /**
     * SDK版本号
     */
    private String sdkVersion;

    /**
     * NetworkConfig.updateConfig does not read this flag; it sets NetworkConfig.useHttps from
     * whether logUrl contains "https", so the value set here has no effect on that method.
     */
    private boolean useHttps;

    public String getGameId() {
        return gameId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    /**
     * Copied into NetworkConfig.logUrl, and also the only input that decides
     * NetworkConfig.useHttps.
     */
    public String getLogUrl() {
        return logUrl;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public String getRegisterChannel() {
        return registerChannel;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Copied into NetworkConfig.serverIp, which NetworkLogFactory puts into each header's serverIp
     * field.
     */
    public String getServerIp() {
        return serverIp;
    }

    public String getServerType() {
        return serverType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public boolean isUseHttps() {
        return useHttps;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public void setRegisterChannel(String registerChannel) {
        this.registerChannel = registerChannel;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }
}
