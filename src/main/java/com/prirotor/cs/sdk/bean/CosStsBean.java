package com.prirotor.cs.sdk.bean;

/**
 * Reply of get/cos-sts: where screenshots go (region, bucket, key prefix) and the temporary
 * credentials to put them there.
 */
public class CosStsBean extends BaseResultBean {
    private String region;
    private String bucketName;
    private String prefixes;
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long startTime;
    private long expiredTime;

    public String getRegion() {
        return region;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getPrefixes() {
        return prefixes;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /** Seconds since the epoch. */
    public long getStartTime() {
        return startTime;
    }

    /** Seconds since the epoch. */
    public long getExpiredTime() {
        return expiredTime;
    }
}
