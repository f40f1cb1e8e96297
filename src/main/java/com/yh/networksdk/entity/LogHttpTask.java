/*
 * Carries one network log entry to a worker thread and sends it over plain HTTP.
 * NetworkLogSender.sendNetworkLog creates it with six values fixed at that moment. run() builds
 * the shared header from NetworkConfig as it stands when the thread runs, fills the six fields the
 * header leaves null, joins everything into a pipe-separated body and posts it.
 */
package com.yh.networksdk.entity;

final class LogHttpTask implements Runnable {

    final String serverIp;

    final String serverType;

    final String serverId;

    final String userAccount;

    final String roleId;

    final String gameId;

    final String logUrl;

    LogHttpTask(String serverIp, String serverType, String serverId, String userAccount, String roleId, String gameId,
            String logUrl) {
        this.serverIp = serverIp;
        this.serverType = serverType;
        this.serverId = serverId;
        this.userAccount = userAccount;
        this.roleId = roleId;
        this.gameId = gameId;
        this.logUrl = logUrl;
    }

    @Override
    public void run() {
        NetworkLogData networkLogData = NetworkLogFactory.createLogHeader();
        // Mapping: serverIp to hostName, serverType to logType, serverId to logContent,
        // userAccount to logMessage, roleId to logCategory, gameId to networkDetail.
        networkLogData.setHostName(serverIp);
        networkLogData.setLogType(serverType);
        networkLogData.setLogContent(serverId);
        networkLogData.setLogMessage(userAccount);
        networkLogData.setLogCategory(roleId);
        networkLogData.setNetworkDetail(gameId);
        String body = NetworkLogContainerHelper.buildLogBody(networkLogData);
        NetworkLogSender.sendLog(body, logUrl);
    }
}
