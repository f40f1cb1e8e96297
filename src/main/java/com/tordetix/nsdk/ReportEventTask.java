/*
 * Holds the arguments of one event report. run passes the activity, event name, log type, flag and
 * code unchanged to sdk.sdkChannel.reportEvent, so sdkChannel must be non-null when it runs.
 */
package com.tordetix.nsdk;

import android.app.Activity;

final class ReportEventTask implements Runnable {
    final NSdk sdk;
    final Activity activity;
    final String eventName;
    final NSLogType logType;
    final boolean flag;
    final int code;

    ReportEventTask(NSdk sdk, Activity activity, String eventName, NSLogType logType, boolean flag, int code) {
        this.sdk = sdk;
        this.activity = activity;
        this.eventName = eventName;
        this.logType = logType;
        this.flag = flag;
        this.code = code;
    }

    @Override
    public void run() {
        this.sdk.sdkChannel.reportEvent(this.activity, this.eventName, this.logType, this.flag, this.code);
    }
}
