/*
 * Holds the current device's info in a static field for global access.
 */
package com.yh.cs.sdk.common;

/**
 * 当前设备信息
 */
public class SDKInformation {
    private static DeviceInfo deviceInfo;

    public static void setDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
    }

    /**
     * Returns null until setDeviceInfo has been called.
     */
    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
