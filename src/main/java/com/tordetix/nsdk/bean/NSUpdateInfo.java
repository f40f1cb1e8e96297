/*
 * Filled field by field: the first five fields are public, while version code, checksum, channel
 * and apk name go through setters. Of the private fields, only the apk name can be read back.
 */
package com.tordetix.nsdk.bean;

/**
 * A forced update from the update server; pkgSize is in whole MB.
 */
public class NSUpdateInfo {
    /** Where the last download is saved. */
    public static String downPath;

    public String verName;
    public String pkgName;
    public String pkgSize;
    public String updateInfos;
    public String downloadUrl;
    /**
     * verCode, pkgMd5 and channelId have no getters and show up only in toString.
     */
    private String verCode;
    private String pkgMd5;
    private String channelId;
    private String apkName;

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public void setPkgMd5(String pkgMd5) {
        this.pkgMd5 = pkgMd5;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkName() {
        return apkName;
    }

    @Override
    public String toString() {
        // Prints every field, with updateInfos last.
        return "NSUpdateInfo{verName=" + verName + ", verCode=" + verCode + ", pkgName=" + pkgName + ", pkgSize=" + pkgSize
                + ", downloadUrl=" + downloadUrl + ", pkgMd5=" + pkgMd5 + ", channelId=" + channelId + ", apkName=" + apkName
                + ", updateInfos=" + updateInfos + "}";
    }
}
