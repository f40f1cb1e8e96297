package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.tool.SignUtil;

/**
 * The anti-addiction check request: the game and channel ids and the version come from the SDK's
 * settings; the sign covers the fields in the order they are sent, with the app key last.
 */
public class NSAntiAddictionBean {
    public String gameId;
    public String channelId;
    public String userId;
    public String roleId = "";
    public String serverId = "";
    public String imei;
    public String version;
    public String ip;
    public String ext;
    public String sign;

    public NSAntiAddictionBean(String userId, String imei, String ip, String ext) {
        this.gameId = ApiUrls.appinfo.appId;
        this.channelId = NSdk.getInstance().getChannelId();
        this.userId = userId;
        this.imei = imei;
        this.version = ApiUrls.sdkversion;
        this.ip = ip;
        this.ext = ext;
        this.sign = SignUtil.sign((gameId + "|" + channelId + "|" + userId + "|" + imei + "|" + version + "|" + ApiUrls.appinfo.appKey).getBytes());
    }
}
