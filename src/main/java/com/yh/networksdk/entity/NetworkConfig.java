/*
 * Holds process-wide mutable settings that NetworkLogFactory copies into every log header.
 * updateConfig copies the caller's NetworkParams into these static fields and derives useHttps
 * from the log URL. It also refreshes the device-derived fields after a gap of more than five
 * minutes. Any exception is printed, and whatever was assigned before it stays in place. A log
 * task reads the values present when it builds its header, not those present when it was queued.
 */
package com.yh.networksdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.yh.networksdk.utils.BitmapUtils;
import com.yh.networksdk.utils.DeviceInfo;
import com.yh.networksdk.utils.NetworkUtils;

public class NetworkConfig {
    /**
     * 服务器IP
     */
    public static String serverIp;
    /**
     * 服务器类型 方便收集日志分析
     */
    public static String serverType;
    /**
     * 游戏日志地址
     */
    public static String logUrl;
    /**
     * 服务ID
     */
    public static String serverId;
    /**
     * 用户账号
     */
    public static String userAccount;
    /**
     * 角色ID
     */
    public static String roleId;
    /**
     * 游戏ID
     */
    public static String gameId;
    /**
     * 注册渠道
     */
    public static String registerChannel;
    /**
     * 登录渠道
     */
    public static String loginChannel;
    /**
     * 游戏版本号
     */
    public static String gameVersion;
    /**
     * SDK版本号
     */
    public static String sdkVersion;

    /**
     * updateConfig leaves appInfo untouched; NetworkLogFactory still reads it, and a null value
     * becomes an empty field in the joined log body.
     */
    public static String appInfo;

    public static String imei;

    public static String osInfo;

    public static String networkInfo;

    public static String deviceInfo;

    public static String sessionToken;

    public static String sessionId;

    public static String clientVersion;

    public static int screenWidth;

    public static int screenHeight;

    /**
     * Epoch milliseconds of the last updateConfig that reached its end; 0 means the device fields
     * have never been loaded.
     */
    public static long lastInitTime = 0L;

    public static boolean useHttps = false;

    public static void updateConfig(NetworkParams networkParams, Context context) {
        try {
            serverIp = networkParams.getServerIp();
            serverType = networkParams.getServerType();
            logUrl = networkParams.getLogUrl();
            if(!TextUtils.isEmpty(networkParams.getLogUrl()) && networkParams.getLogUrl().contains("https")){
                useHttps = true ;
            }else {
                useHttps = false ;
            }
            serverId = networkParams.getServerId();
            userAccount = networkParams.getUserAccount();
            roleId = networkParams.getRoleId();
            gameId = networkParams.getGameId();
            registerChannel = networkParams.getRegisterChannel();
            loginChannel = networkParams.getLoginChannel();
            gameVersion = networkParams.getGameVersion();
            sdkVersion = networkParams.getSdkVersion();
            imei = NetworkUtils.getOperatorName(context);
            // 设备信息最多每5分钟刷新一次
            if (lastInitTime == 0 || isExpired(lastInitTime, 300000)) {
                osInfo = DeviceInfo.getDeviceModel();
                networkInfo = DeviceInfo.getDeviceImei(context);
                deviceInfo = DeviceInfo.getMacAddress();
            }
            screenWidth = BitmapUtils.getScreenWidth(context);
            screenHeight = BitmapUtils.getScreenHeight(context);
            lastInitTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when strictly more than expirePeriod ms have elapsed: with gmtModify exactly
     * 300000 ms ago and expirePeriod 300000, the result is false.
     */
    public static boolean isExpired(long gmtModify, long expirePeriod) {
        return System.currentTimeMillis() - gmtModify > expirePeriod;
    }
}
