/*
 * Gathers the timing request's fields in one constructor and signs them there. The game id, app
 * key and version come from ApiUrls and the channel from NSdk. The public fields can still be
 * changed afterwards, but the sign is not recomputed.
 */
package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.tool.SignUtil;

/**
 * The anti-addiction timing request: the check request's fields plus the seconds spent, the
 * voucher and whether timing ends.
 */
public class NSAntiAddictTimingBean {
    public String gameId;
    public String channelId;
    public String userId;
    /**
     * roleId and serverId start as empty strings and are not covered by the sign.
     */
    public String roleId = "";
    public String serverId = "";
    public String imei;
    public int spent;
    public String voucher;
    public int endTiming;
    public String version;
    public String ip;
    public String ext;
    public String sign;

    public NSAntiAddictTimingBean(String userId, String imei, int spent, String voucher, int endTiming, String ip, String ext) {
        this.gameId = ApiUrls.appinfo.appId;
        this.channelId = NSdk.getInstance().getChannelId();
        this.userId = userId;
        this.imei = imei;
        this.spent = spent;
        this.voucher = voucher;
        this.endTiming = endTiming;
        this.version = ApiUrls.sdkversion;
        this.ip = ip;
        this.ext = ext;
        // The sign joins game, channel, user, imei, spent, voucher, endTiming and version with
        // "|", then the app key; roleId, serverId, ip and ext stay outside it. For example, spent
        // 60 and endTiming 1 enter the text as "|60|" and "|1|".
        this.sign = SignUtil.sign((gameId + "|" + channelId + "|" + userId + "|" + imei + "|" + spent + "|" + voucher + "|"
                + endTiming + "|" + version + "|" + ApiUrls.appinfo.appKey).getBytes());
    }
}
