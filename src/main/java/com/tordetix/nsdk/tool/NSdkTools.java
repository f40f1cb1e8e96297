/*
 * Gathers device and app facts for the SDK: meta-data, a device id, the IPv4 and MAC addresses,
 * model, OS and app versions, and network state. It also sends log lines to the log report url.
 * Most lookups catch their own failures and fall back to null, "" or 0 instead of throwing.
 * submitLog starts a new thread for each line it sends.
 */
package com.tordetix.nsdk.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.bean.NSLogBean;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Device, app and log helpers of the SDK.
 */
public final class NSdkTools {
    private NSdkTools() {
    }

    /** The application's meta-data value under key, or null when there is none. */
    public static String getMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA the returned info's metaData is null, and every key would read
            // as missing.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // Any value type is turned into text, so an integer meta-data value 100 comes back as
            // "100".
            return String.valueOf(metaData.get(key));
        } catch (Exception e) {
            Logger.getInstance().warn("meta-data " + key + " can not be read:", e);
            return null;
        }
    }

    /** The device id the phone gives (it needs READ_PHONE_STATE), else the Android id, else "" (also with no context). */
    @SuppressWarnings("deprecation")
    public static String getDeviceImei(Context context) {
        String id = null;
        try {
            // A SecurityException when the permission is missing, or a null context, lands in the
            // catch and leaves id null for the fallback below.
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = telephony == null ? null : telephony.getDeviceId();
        } catch (Exception e) {
            Logger.getInstance().debug("imei not readable: " + e);
        }
        // An empty id from the phone also leads to the Android id; the context check keeps a null
        // context from reaching getContentResolver.
        if (TextUtils.isEmpty(id) && context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** The device's IPv4 address on its network, or "" without one. */
    public static String getDeviceIP(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first non-loopback IPv4 address is returned, so with several networks up the result
            // depends on that order.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().debug("ip not readable: " + e);
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // A missing wifi service, no connection info or a null address all give "", as does an
            // exception such as one from a null context.
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            Logger.getInstance().debug("mac not readable: " + e);
        }
        return "";
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Flag 0 asks only for basic package info, which is enough for versionName and versionCode.
     */
    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVerName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (Exception e) {
            // Also reached with a null context or when the package is not found.
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVerCode(Context context) {
        try {
            return packageInfo(context).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Formats a time stamp in seconds with the pattern; "" when it is no number. */
    public static String timeStamp2Date(String seconds, String pattern) {
        try {
            // An input like "60" becomes 60000 ms, one minute past the epoch, formatted in the
            // device's default time zone; a bad pattern or a non-number both give "" through the
            // catch.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000L));
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sends the log line to the log server in the background. */
    public static void submitLog(final NSLogBean bean) {
        // The post's result is dropped; HttpUtil.post does not throw, so a failed report only
        // shows up as its warning in the log.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtil.post(ApiUrls.getLogReportUrl(), bean.toJson());
            }
        }).start();
    }

    /** The code's hidden strings stay hidden here: the text is handed back as it is. */
    public static String asciiToString(String text) {
        return text;
    }
}
