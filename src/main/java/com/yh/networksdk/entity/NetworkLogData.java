package com.yh.networksdk.entity;

/**
 * Flat record for one log line. Field order here does not matter;
 * NetworkLogContainerHelper.buildLogBody fixes the output order. NetworkLogFactory.createLogHeader
 * fills the shared fields, and the log tasks fill the per-log ones. Any getter may return null,
 * and buildLogBody writes null as an empty string.
 */
public class NetworkLogData {
    // 日志类型
    private String logType;
    // 日志分类
    private String logCategory;
    // 日志消息
    private String logMessage;
    // 服务器地址
    private String serverIp;
    // 日志内容 填写服务ID
    private String logContent;
    // 保留字 填写服务器类型
    private String serverType;
    // 身份标识类型
    private String identifierType;
    // 扩展字段1 保持默认
    private String extra1;
    // 行为类型 保持默认
    private String actionType;
    // 扩展字段2 保持默认
    private String extra2;
    // 状态标志 保持默认
    private String statusFlag;
    // 扩展字段3 保持默认
    private String extra3;
    // 日志时间 客户端填
    private String logTime;
    // 客户端类型
    private String clientType;
    // 服务器ID
    private String serverId;
    // 发送时间
    private String sendTime;
    // 日志来源
    private String logSource;
    // 服务器编码
    private String serverCode;
    // 用户账号 客户端填
    private String userAccount;
    // 游戏ID 客户端填
    private String gameId;
    // 角色ID 客户端填
    private String roleId;
    // 注册渠道 客户端填
    private String registerChannel;
    // 登录渠道 客户端填
    private String loginChannel;
    // 协议版本 保持默认
    private String protocolVersion;
    // 游戏编码 客户端填
    private String gameCode;
    // 游戏版本号
    private String gameVersion;
    // SDK版本号
    private String sdkVersion;
    // App信息 客户端填
    private String appInfo;
    // IMEI号 客户端填
    private String imei;
    // 主机地址
    private String hostName;
    // 操作系统信息 客户端填
    private String osInfo;
    // App版本号 客户端填
    private String clientVersion;
    // 网络类型 客户端填
    private String networkDetail;
    // 网络信息 客户端填
    private String networkInfo;
    // 设备信息 客户端填
    private String deviceInfo;

    /**
     * 获取字段 serverIp 值.
     *
     * @return the serverIp
     */
    public String getServerIp() {
        return serverIp;
    }

    /**
     * 设置字段 serverIp 值.
     *
     * @param serverIp the serverIp to set
     */
    public void setServerIp(String serverIp) {
        // createLogHeader sets this from NetworkConfig.serverIp.
        this.serverIp = serverIp;
    }

    /**
     * 获取字段 logContent 值.
     *
     * @return the logContent
     */
    public String getLogContent() {
        return logContent;
    }

    /**
     * 设置字段 logContent 值.
     *
     * @param logContent the logContent to set
     */
    public void setLogContent(String logContent) {
        // The log tasks put the server ID here.
        this.logContent = logContent;
    }

    /**
     * 获取字段 serverType 值.
     *
     * @return the serverType
     */
    public String getServerType() {
        return serverType;
    }

    /**
     * 设置字段 serverType 值.
     *
     * @param serverType the serverType to set
     */
    public void setServerType(String serverType) {
        // createLogHeader sets this from NetworkConfig.serverType.
        this.serverType = serverType;
    }

    /**
     * 获取字段 identifierType 值.
     *
     * @return the identifierType
     */
    public String getIdentifierType() {
        return identifierType;
    }

    /**
     * 设置字段 identifierType 值.
     *
     * @param identifierType the identifierType to set
     */
    public void setIdentifierType(String identifierType) {
        // createLogHeader always sets "IMEI".
        this.identifierType = identifierType;
    }

    /**
     * 获取字段 extra1 值.
     *
     * @return the extra1
     */
    public String getExtra1() {
        return extra1;
    }

    /**
     * 设置字段 extra1 值.
     *
     * @param extra1 the extra1 to set
     */
    public void setExtra1(String extra1) {
        // createLogHeader sets extra1, extra2 and extra3 to "", so their slots are always present
        // but empty.
        this.extra1 = extra1;
    }

    /**
     * 获取字段 actionType 值.
     *
     * @return the actionType
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * 设置字段 actionType 值.
     *
     * @param actionType the actionType to set
     */
    public void setActionType(String actionType) {
        // createLogHeader always sets "active".
        this.actionType = actionType;
    }

    /**
     * 获取字段 extra2 值.
     *
     * @return the extra2
     */
    public String getExtra2() {
        return extra2;
    }

    /**
     * 设置字段 extra2 值.
     *
     * @param extra2 the extra2 to set
     */
    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    /**
     * 获取字段 statusFlag 值.
     *
     * @return the statusFlag
     */
    public String getStatusFlag() {
        return statusFlag;
    }

    /**
     * 设置字段 statusFlag 值.
     *
     * @param statusFlag the statusFlag to set
     */
    public void setStatusFlag(String statusFlag) {
        // createLogHeader always sets "1".
        this.statusFlag = statusFlag;
    }

    /**
     * 获取字段 extra3 值.
     *
     * @return the extra3
     */
    public String getExtra3() {
        return extra3;
    }

    /**
     * 设置字段 extra3 值.
     *
     * @param extra3 the extra3 to set
     */
    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    /**
     * 获取字段 logTime 值.
     *
     * @return the logTime
     */
    public String getLogTime() {
        return logTime;
    }

    /**
     * 设置字段 logTime 值.
     *
     * @param logTime the logTime to set
     */
    public void setLogTime(String logTime) {
        // logTime and sendTime get the same timestamp from createLogHeader, formatted as
        // "yyyy-MM-dd HH:mm:ss".
        this.logTime = logTime;
    }

    /**
     * 获取字段 clientType 值.
     *
     * @return the clientType
     */
    public String getClientType() {
        return clientType;
    }

    /**
     * 设置字段 clientType 值.
     *
     * @param clientType the clientType to set
     */
    public void setClientType(String clientType) {
        // createLogHeader always sets "dynamic_client".
        this.clientType = clientType;
    }

    /**
     * 获取字段 serverId 值.
     *
     * @return the serverId
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 设置字段 serverId 值.
     *
     * @param serverId the serverId to set
     */
    public void setServerId(String serverId) {
        // serverId and serverCode both receive NetworkConfig.serverId.
        this.serverId = serverId;
    }

    /**
     * 获取字段 sendTime 值.
     *
     * @return the sendTime
     */
    public String getSendTime() {
        return sendTime;
    }

    /**
     * 设置字段 sendTime 值.
     *
     * @param sendTime the sendTime to set
     */
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * 获取字段 logSource 值.
     *
     * @return the logSource
     */
    public String getLogSource() {
        return logSource;
    }

    /**
     * 设置字段 logSource 值.
     *
     * @param logSource the logSource to set
     */
    public void setLogSource(String logSource) {
        // createLogHeader always sets "client_net".
        this.logSource = logSource;
    }

    /**
     * 获取字段 serverCode 值.
     *
     * @return the serverCode
     */
    public String getServerCode() {
        return serverCode;
    }

    /**
     * 设置字段 serverCode 值.
     *
     * @param serverCode the serverCode to set
     */
    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    /**
     * 获取字段 userAccount 值.
     *
     * @return the userAccount
     */
    public String getUserAccount() {
        return userAccount;
    }

    /**
     * 设置字段 userAccount 值.
     *
     * @param userAccount the userAccount to set
     */
    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * 获取字段 gameId 值.
     *
     * @return the gameId
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 设置字段 gameId 值.
     *
     * @param gameId the gameId to set
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * 获取字段 roleId 值.
     *
     * @return the roleId
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 设置字段 roleId 值.
     *
     * @param roleId the roleId to set
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 获取字段 registerChannel 值.
     *
     * @return the registerChannel
     */
    public String getRegisterChannel() {
        return registerChannel;
    }

    /**
     * 设置字段 registerChannel 值.
     *
     * @param registerChannel the registerChannel to set
     */
    public void setRegisterChannel(String registerChannel) {
        this.registerChannel = registerChannel;
    }

    /**
     * 获取字段 loginChannel 值.
     *
     * @return the loginChannel
     */
    public String getLoginChannel() {
        return loginChannel;
    }

    /**
     * 设置字段 loginChannel 值.
     *
     * @param loginChannel the loginChannel to set
     */
    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    /**
     * 获取字段 protocolVersion 值.
     *
     * @return the protocolVersion
     */
    public String getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * 设置字段 protocolVersion 值.
     *
     * @param protocolVersion the protocolVersion to set
     */
    public void setProtocolVersion(String protocolVersion) {
        // createLogHeader always sets "4".
        this.protocolVersion = protocolVersion;
    }

    /**
     * 获取字段 gameCode 值.
     *
     * @return the gameCode
     */
    public String getGameCode() {
        return gameCode;
    }

    /**
     * 设置字段 gameCode 值.
     *
     * @param gameCode the gameCode to set
     */
    public void setGameCode(String gameCode) {
        // gameCode and gameId both receive NetworkConfig.gameId.
        this.gameCode = gameCode;
    }

    /**
     * 获取字段 gameVersion 值.
     *
     * @return the gameVersion
     */
    public String getGameVersion() {
        return gameVersion;
    }

    /**
     * 设置字段 gameVersion 值.
     *
     * @param gameVersion the gameVersion to set
     */
    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    /**
     * 获取字段 sdkVersion 值.
     *
     * @return the sdkVersion
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 设置字段 sdkVersion 值.
     *
     * @param sdkVersion the sdkVersion to set
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * 获取字段 appInfo 值.
     *
     * @return the appInfo
     */
    public String getAppInfo() {
        return appInfo;
    }

    /**
     * 设置字段 appInfo 值.
     *
     * @param appInfo the appInfo to set
     */
    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * 获取字段 imei 值.
     *
     * @return the imei
     */
    public String getImei() {
        return imei;
    }

    /**
     * 设置字段 imei 值.
     *
     * @param imei the imei to set
     */
    public void setImei(String imei) {
        // Receives NetworkConfig.imei, which updateConfig fills from
        // NetworkUtils.getOperatorName.
        this.imei = imei;
    }

    /**
     * 获取字段 hostName 值.
     *
     * @return the hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * 设置字段 hostName 值.
     *
     * @param hostName the hostName to set
     */
    public void setHostName(String hostName) {
        // The log tasks put the server IP here, so this usually equals serverIp.
        this.hostName = hostName;
    }

    /**
     * 获取字段 osInfo 值.
     *
     * @return the osInfo
     */
    public String getOsInfo() {
        return osInfo;
    }

    /**
     * 设置字段 osInfo 值.
     *
     * @param osInfo the osInfo to set
     */
    public void setOsInfo(String osInfo) {
        // Receives NetworkConfig.osInfo, which is filled from DeviceInfo.getDeviceModel.
        this.osInfo = osInfo;
    }

    /**
     * 获取字段 clientVersion 值.
     *
     * @return the clientVersion
     */
    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * 设置字段 clientVersion 值.
     *
     * @param clientVersion the clientVersion to set
     */
    public void setClientVersion(String clientVersion) {
        // createLogHeader fills this from NetworkConfig.gameVersion, not
        // NetworkConfig.clientVersion.
        this.clientVersion = clientVersion;
    }

    /**
     * 获取字段 networkDetail 值.
     *
     * @return the networkDetail
     */
    public String getNetworkDetail() {
        return networkDetail;
    }

    /**
     * 设置字段 networkDetail 值.
     *
     * @param networkDetail the networkDetail to set
     */
    public void setNetworkDetail(String networkDetail) {
        // The log tasks put the game ID here.
        this.networkDetail = networkDetail;
    }

    /**
     * 获取字段 networkInfo 值.
     *
     * @return the networkInfo
     */
    public String getNetworkInfo() {
        return networkInfo;
    }

    /**
     * 设置字段 networkInfo 值.
     *
     * @param networkInfo the networkInfo to set
     */
    public void setNetworkInfo(String networkInfo) {
        // Receives NetworkConfig.networkInfo, which is filled from DeviceInfo.getDeviceImei.
        this.networkInfo = networkInfo;
    }

    /**
     * 获取字段 deviceInfo 值.
     *
     * @return the deviceInfo
     */
    public String getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * 设置字段 deviceInfo 值.
     *
     * @param deviceInfo the deviceInfo to set
     */
    public void setDeviceInfo(String deviceInfo) {
        // Receives NetworkConfig.deviceInfo, which is filled from DeviceInfo.getMacAddress.
        this.deviceInfo = deviceInfo;
    }

    /**
     * 获取字段 logType 值.
     *
     * @return the logType
     */
    public String getLogType() {
        return logType;
    }

    /**
     * 设置字段 logType 值.
     *
     * @param logType the logType to set
     */
    public void setLogType(String logType) {
        // The log tasks put the server type here.
        this.logType = logType;
    }

    /**
     * 获取字段 logCategory 值.
     *
     * @return the logCategory
     */
    public String getLogCategory() {
        return logCategory;
    }

    /**
     * 设置字段 logCategory 值.
     *
     * @param logCategory the logCategory to set
     */
    public void setLogCategory(String logCategory) {
        // The log tasks put the role ID here.
        this.logCategory = logCategory;
    }

    /**
     * 获取字段 logMessage 值.
     *
     * @return the logMessage
     */
    public String getLogMessage() {
        return logMessage;
    }

    /**
     * 设置字段 logMessage 值.
     *
     * @param logMessage the logMessage to set
     */
    public void setLogMessage(String logMessage) {
        // The log tasks put the user account here.
        this.logMessage = logMessage;
    }

}
