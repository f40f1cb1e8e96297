package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSAppInfo;

/**
 * The SDK's settings: the game's identity, the config values, the anti-addiction state and the
 * server addresses with the request paths on them. Also named C.
 *
 * serverUrl, the config server, comes from the config asset (tag "serverurl"); the config
 * server's answer then gives every other base (ServerConfigCallback), or debug mode sets fixed
 * ones (ChannelConfig.requestServerUrls).
 */
public class ApiUrls {
    public static NSAppInfo appinfo;
    public static String sdkversion = "";
    public static String deviceIp = "";
    public static boolean debug = false;
    /** The lowest android.util.Log priority that Logger writes; 0 writes everything. */
    public static int logLevel = 0;

    /** Anti-addiction: 0 no control, 1 SDK-side, 2 channel-side. */
    public static int CHANNELANTI = 0;
    public static int ANTI = 0;
    public static String VOUCHER = "";
    public static String CURRENT_ACCOUNT = "";
    public static String data_reception_url = "";

    /** The config server. */
    public static String serverUrl = "";
    public static String vipServer = "";
    public static String accountServer = "";
    public static String payServer = "";
    public static String h5Server = "";
    public static String updateServer = "";
    public static String logReportServer = "";
    public static String NSRealName = "";
    public static String NSIndulge = "";
    /** The real-name query base of the channels; the real-name server's address. */
    public static String YYURL = "";

    public static String getRequestUrl() {
        return serverUrl + "/nsdk/serverConfig";
    }

    public static String getDataPrivacy() {
        return serverUrl + "/nsdk/privacy";
    }

    public static String getCheckPermissionUrl() {
        return serverUrl + "/nsdk/permissionTag";
    }

    public static String getDirectoryPersonal() {
        return serverUrl + "/nsdk/personal";
    }

    public static String getUpdate() {
        return updateServer + "/nsdk/update";
    }

    public static String getNSNotice() {
        return accountServer + "/nsdk/notice";
    }

    public static String getNSAccountLogin() {
        return accountServer + "/nsdk/login";
    }

    public static String getReloadCode() {
        return accountServer + "/nsdk/reloadCode";
    }

    public static String getSubmitVerifyCode() {
        return accountServer + "/nsdk/submitCode";
    }

    public static String getNSIndulgeVerification() {
        return NSIndulge + "/nsdk/indulge/check";
    }

    public static String getNSIndulgeTiming() {
        return NSIndulge + "/nsdk/indulge/timing";
    }

    public static String getNSReportAntiAddictExexute() {
        return NSIndulge + "/nsdk/indulge/execute";
    }

    public static String getNSRealNameSave() {
        return NSRealName + "/nsdk/realName/save";
    }

    public static String getBehaviorLoginOutUrl() {
        return NSRealName + "/nsdk/behavior";
    }

    public static String getSignUrl() {
        return payServer + "/nsdk/pay/sign";
    }

    public static String getNSH5Url() {
        return h5Server + "/nsdk/pay/h5";
    }

    public static String getVipInfoUrl() {
        return vipServer + "/nsdk/vip";
    }

    public static String getLogReportUrl() {
        return logReportServer + "/nsdk/log";
    }
}
