/*
 * Routes SDK log output to android.util.Log under one fixed tag through a single lazily created
 * instance; verbose and debug messages are written only while enabled is true, whereas info,
 * warning and error messages are always written.
 */
package com.yh.networksdk.utils;

import android.util.Log;

/**
 * 描述: 日志打印类
 */
public class LogUtils {
    // Label to use in every log message.
    public static final String TAG = "networkSDK";

    // Singleton stuff
    private static LogUtils instance = null;

    /**
     * Creates the instance on first use without locking; it holds only the enabled flag, which
     * starts true and is never changed in this class.
     */
    public static LogUtils getInstance(){
        if(instance == null){
            instance = new LogUtils();
        }

        return instance;
    }

    private LogUtils(){

    }

    // True to enable debug and verbose logging
    private boolean enabled = true;

    public void v(String text){
        if(enabled){
            Log.v(TAG, text);
        }
    }

    public void v(String text, Throwable throwable){
        if(enabled){
            Log.v(TAG, text, throwable);
        }
    }

    public void d(String text){
        if(enabled){
            Log.d(TAG, text);
        }
    }

    public void i(String text){
        Log.i(TAG, text);
    }

    public void i(String text, Throwable throwable){
        Log.i(TAG, text, throwable);
    }

    public void w(String text){
        Log.w(TAG, text);
    }

    public void w(String text, Throwable throwable){
        Log.w(TAG, text, throwable);
    }

    public void e(String text){
        Log.e(TAG, text);
        if(!enabled){
        }
    }

    public void e(String text, Throwable throwable){
        Log.e(TAG, text, throwable);
        if(!enabled){
        }
    }
}
