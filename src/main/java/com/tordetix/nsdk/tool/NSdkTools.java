package com.tordetix.nsdk.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Device, app and log helpers of the SDK.
 */
public final class NSdkTools {
    private NSdkTools() {
    }

    /** The application's meta-data value under key, or null when there is none. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (Exception e) {
            Logger.getInstance().warn("meta-data " + key + " can not be read:", e);
            return null;
        }
    }
}
