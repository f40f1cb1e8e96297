package com.tordetix.nsdk.bean;

/**
 * The channel login's user as the channel adapter last reported it: its uid, the channel's
 * token for it (or "failed"/"cancel") and the channel's own user number.
 */
public class UserInfo {
    private static UserInfo instance = null;

    private String uid;
    private String channelToken;
    private String channelUin;

    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public void setChannelUin(String channelUin) {
        this.channelUin = channelUin;
    }
}
