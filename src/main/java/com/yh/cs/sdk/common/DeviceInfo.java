/*
 * Collects a device id and the phone's line number once, with fallbacks so that neither getter
 * returns null.
 */
package com.yh.cs.sdk.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备号（IMEI，取不到时为 ANDROID_ID）与本机号码（取不到时为空串）
 */
public class DeviceInfo {
    private String imei;
    private String phoneNum;

    public static DeviceInfo init(Context context) {
        DeviceInfo info = new DeviceInfo();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can throw when the phone-state permission is missing. That case is treated
        // the same as no IMEI.
        try {
            info.imei = tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            info.imei = null;
        }
        // An IMEI that is null or empty falls back to the ANDROID_ID secure setting.
        if (info.imei == null || info.imei.length() == 0) {
            info.imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        try {
            info.phoneNum = tm == null ? null : tm.getLine1Number();
        } catch (Exception e) {
            info.phoneNum = null;
        }
        // Both fields end up as non-null strings, so callers can concatenate them or send them
        // without null checks.
        if (info.imei == null) info.imei = "";
        if (info.phoneNum == null) info.phoneNum = "";
        return info;
    }

    public String getImei() {
        return imei;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
