/*
 * Builds the shared part of every network log record from the static NetworkConfig values plus
 * fixed constants, and formats its timestamp. LogHttpTask and LogHttpsTask call createLogHeader,
 * then fill the six fields it leaves null: hostName, logType, logContent, logMessage, logCategory
 * and networkDetail. Values are read at call time, so NetworkConfig.updateConfig must have run
 * first for them to be non-null.
 */
package com.yh.networksdk.entity;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NetworkLogFactory {

    public static NetworkLogData createLogHeader() {
        NetworkLogData networkLogData = new NetworkLogData();
        // Formatted once, so logTime and sendTime carry the identical second.
        String currentTime = formatCurrentTime();
        networkLogData.setLogTime(currentTime);
        networkLogData.setClientType("dynamic_client");
        networkLogData.setServerId(NetworkConfig.serverId);
        networkLogData.setSendTime(currentTime);
        networkLogData.setLogSource("client_net");
        // serverId fills both serverId and serverCode; below, gameId fills gameId and gameCode,
        // and gameVersion fills clientVersion, so each pair always matches.
        networkLogData.setServerCode(NetworkConfig.serverId);
        networkLogData.setUserAccount(NetworkConfig.userAccount);
        networkLogData.setRoleId(NetworkConfig.roleId);
        networkLogData.setGameId(NetworkConfig.gameId);
        networkLogData.setRegisterChannel(NetworkConfig.registerChannel);
        networkLogData.setLoginChannel(NetworkConfig.loginChannel);
        networkLogData.setProtocolVersion("4");
        networkLogData.setGameCode(NetworkConfig.gameId);
        networkLogData.setGameVersion(NetworkConfig.gameVersion);
        networkLogData.setSdkVersion(NetworkConfig.sdkVersion);
        networkLogData.setAppInfo(NetworkConfig.appInfo);
        networkLogData.setImei(NetworkConfig.imei);
        networkLogData.setOsInfo(NetworkConfig.osInfo);
        networkLogData.setClientVersion(NetworkConfig.gameVersion);
        networkLogData.setNetworkInfo(NetworkConfig.networkInfo);
        networkLogData.setDeviceInfo(NetworkConfig.deviceInfo);

        networkLogData.setServerIp(NetworkConfig.serverIp);
        networkLogData.setServerType(NetworkConfig.serverType);
        networkLogData.setIdentifierType("IMEI");
        networkLogData.setExtra1("");
        networkLogData.setActionType("active");
        networkLogData.setExtra2("");
        networkLogData.setStatusFlag("1");
        networkLogData.setExtra3("");
        return networkLogData;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatCurrentTime() {
        // A new formatter per call, because SimpleDateFormat instances are not thread-safe and
        // this runs on each log task's own thread. Output uses the default time zone:
        // year-month-day, then 24-hour time to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar currentTime = Calendar.getInstance();
        return format.format(currentTime.getTime());
    }
}
