package com.tordetix.nsdk.update;

/**
 * The file name a downloaded update is saved under: app id, channel id and the download's own
 * file name.
 */
public final class ApkNameUtil {
    private ApkNameUtil() {
    }

    public static String buildApkName(String appId, String channelId, String url) {
        String file = url == null ? "" : url;
        int query = file.indexOf('?');
        if (query >= 0) {
            file = file.substring(0, query);
        }
        file = file.substring(file.lastIndexOf('/') + 1);
        if (!file.endsWith(".apk")) {
            file = file + ".apk";
        }
        return appId + "_" + channelId + "_" + file;
    }
}
