/*
 * Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.Setting (not on Maven Central).
 */
package com.iflytek.cloud;

public class Setting {
    static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }
}
