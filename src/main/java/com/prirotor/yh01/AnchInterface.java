package com.prirotor.yh01;

/** Native crash handler in libanch, which YApplication loads just before this call. */
public class AnchInterface {
    public static native void initNativeCrashHandler();
}
