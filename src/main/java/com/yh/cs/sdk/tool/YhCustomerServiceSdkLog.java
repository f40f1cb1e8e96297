package com.yh.cs.sdk.tool;

import android.util.Log;

public final class YhCustomerServiceSdkLog {
    private static final String TAG = "YhCSSDK";
    private static YhCustomerServiceSdkLog log;

    private YhCustomerServiceSdkLog() {
    }

    public static synchronized YhCustomerServiceSdkLog getInstance() {
        if (log == null) {
            log = new YhCustomerServiceSdkLog();
        }
        return log;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
