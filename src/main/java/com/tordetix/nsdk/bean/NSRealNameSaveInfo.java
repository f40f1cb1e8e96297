/*
 * Builds the save request in its constructor from the caller's real-name and device data plus the
 * ApiUrls and NSdk settings, and signs it there. The fields stay public, but changing one does not
 * refresh the sign.
 */
package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.tool.SignUtil;

/**
 * The real-name save request; app id, channel id, type, version and sign are filled here.
 */
public class NSRealNameSaveInfo {
    public String appId;
    public String channelId;
    /**
     * type starts as "1" and is not covered by the sign.
     */
    public String type = "1";
    public String account;
    public String realName;
    public int cardType;
    public String cardNum;
    public String ext;
    public String version;
    public String ip;
    public String mac;
    public String imei;
    public String adult;
    public String flag;
    public int age;
    public String sign;

    public NSRealNameSaveInfo(String account, String realName, int cardType, String cardNum, String ext, String ip, String mac,
            String imei, String adult, String flag, int age) {
        this.appId = ApiUrls.appinfo.appId;
        this.channelId = NSdk.getInstance().getChannelId();
        this.account = account;
        this.realName = realName;
        this.cardType = cardType;
        this.cardNum = cardNum;
        this.ext = ext;
        this.version = ApiUrls.sdkversion;
        this.ip = ip;
        this.mac = mac;
        this.imei = imei;
        this.adult = adult;
        this.flag = flag;
        this.age = age;
        // The sign covers appId, channelId, account, realName, cardType, cardNum, flag and version
        // joined by "|", with the app key last. ip, mac, imei, adult, age and ext stay outside the
        // sign.
        this.sign = SignUtil.sign((appId + "|" + channelId + "|" + account + "|" + realName + "|" + cardType + "|" + cardNum + "|"
                + flag + "|" + version + "|" + ApiUrls.appinfo.appKey).getBytes());
    }
}
