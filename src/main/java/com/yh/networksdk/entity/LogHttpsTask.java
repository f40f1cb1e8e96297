/*
 * Carries one network log entry to a worker thread and sends it through
 * NetworkLogSender.sendHttpsLog. sendHttpsNetworkLog creates it with six values fixed at that
 * moment. run() reads the shared header from NetworkConfig when the thread runs, fills the six
 * fields the header leaves null, and joins everything into a pipe-separated body.
 */
package com.yh.networksdk.entity;

final class LogHttpsTask implements Runnable {

    final String serverIp;

    final String serverType;

    final String serverId;

    final String userAccount;

    final String roleId;

    final String gameId;

    final String logUrl;

    LogHttpsTask(String serverIp, String serverType, String serverId, String userAccount, String roleId, String gameId,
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
        // Same field mapping as LogHttpTask: serverIp to hostName, serverType to logType, serverId
        // to logContent, userAccount to logMessage, roleId to logCategory, gameId to
        // networkDetail.
        networkLogData.setHostName(serverIp);
        networkLogData.setLogType(serverType);
        networkLogData.setLogContent(serverId);
        networkLogData.setLogMessage(userAccount);
        networkLogData.setLogCategory(roleId);
        networkLogData.setNetworkDetail(gameId);
        String body = NetworkLogContainerHelper.buildLogBody(networkLogData);
        NetworkLogSender.sendHttpsLog(body, logUrl);
    }
}
