/*
 * Writes SDK log lines to android.util.Log under one tag, dropping any line whose priority is
 * below ApiUrls.logLevel. That level is read on every call, so a changed level applies at once.
 * Each level has a plain form and one that appends the throwable's stack trace on a new line.
 */
package com.tordetix.nsdk.tool;

import android.util.Log;

import com.tordetix.nsdk.ApiUrls;

/**
 * The SDK's log: writes to android.util.Log under the tag "NSdk" every line whose priority is at
 * least ApiUrls.logLevel (the config's "logmodel").
 */
public final class Logger {
    private static final String TAG = "NSdk";
    private static Logger instance = null;

    private Logger() {
    }

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    private void write(int priority, String msg, Throwable tr) {
        // Priorities are the android.util.Log constants, so a logLevel of Log.WARN (5) drops debug
        // (3) and info (4) lines.
        if (priority < ApiUrls.logLevel) {
            return;
        }
        // A null message prints as "null" in the plain form.
        Log.println(priority, TAG, tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr));
    }

    public void debug(String msg) {
        write(Log.DEBUG, msg, null);
    }

    public void debug(String msg, Throwable tr) {
        write(Log.DEBUG, msg, tr);
    }

    public void info(String msg) {
        write(Log.INFO, msg, null);
    }

    public void info(String msg, Throwable tr) {
        write(Log.INFO, msg, tr);
    }

    public void warn(String msg) {
        write(Log.WARN, msg, null);
    }

    public void warn(String msg, Throwable tr) {
        write(Log.WARN, msg, tr);
    }

    public void error(String msg) {
        write(Log.ERROR, msg, null);
    }

    public void error(String msg, Throwable tr) {
        write(Log.ERROR, msg, tr);
    }
}
