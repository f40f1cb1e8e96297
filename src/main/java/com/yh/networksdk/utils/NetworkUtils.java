/*
 * Finds the device's IP address and carrier name. getLocalIp reads the active network, taking an
 * IPv4 address from the interfaces on mobile or from the Wi-Fi connection info on Wi-Fi, and when
 * that address is private it asks getPublicIp for the address seen from outside. Private ranges
 * are checked by isPrivateIp, which parses the text with ipToBytes and tests the bytes with
 * isPrivateIpBytes. getPublicIp fetches a JSON reply from a lookup address that publicIpUrl can
 * override and reads its cip field. Socket, network and parse failures are caught and reported as
 * an empty string, null or false.
 */
package com.yh.networksdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import org.json.JSONObject;

/**
 * 描述: 网络工具类
 */
public class NetworkUtils {
    /**
     * 公网IP查询地址: overrides the lookup address written in getPublicIp when set.
     */
    public static String publicIpUrl;

    /**
     * 获取设备的IP地址
     */
    public static String getLocalIp(Context context) {
        // Stays empty when there is no active network or its type is neither mobile nor Wi-Fi, and
        // is then returned as is.
        String ipaddress = "";

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                // 2g/3G网络时使用
                try {
                    // Walks every interface and address without stopping, so the last non-loopback
                    // IPv4 address found wins, possibly from an interface other than the mobile
                    // one.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                                .hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                ipaddress = inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                // wifi网络时使用
                WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (mWifiManager != null) {
                    WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                    if (mWifiInfo != null) {
                        int ipAddress = mWifiInfo.getIpAddress();
                        // getIpAddress packs the first octet into the low byte, so 0x0101A8C0
                        // unpacks from low to high bytes as 192.168.1.1.
                        ipaddress = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." +
                                ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
                    }
                }
            }
        }

        // A private address triggers a blocking request through getPublicIp on the caller's
        // thread; the local address is kept only if that lookup returns null or empty.
        if (ipaddress != null && !"".equals(ipaddress) && isPrivateIp(ipaddress)) {
            // 如果是内网IP，获取外网地址
            String ip = getPublicIp(context);
            if (ip != null && !"".equals(ip)) {
                return ip;
            }
        }
        return ipaddress;

    }

    /**
     * 是否为内网IP
     */
    public static boolean isPrivateIp(String ipaddress) {
        // An address ipToBytes cannot parse, or an empty string, gives null, which
        // isPrivateIpBytes reports as not private.
        return isPrivateIpBytes(ipToBytes(ipaddress));
    }

    /**
     * 是否为内网IP
     */
    public static boolean isPrivateIpBytes(byte[] addr) {
        boolean ret = false;
        if (addr != null && !addr.equals("")) {
            switch (addr[0]) {
                case 10:
                    ret = true;
                    break;
                case -84: // 172
                    switch (addr[1]) {
                        case 16:
                        case 17:
                            ret = true;
                            break;
                        case 18:
                            ret = true;
                            break;
                        case 19:
                            ret = true;
                            break;
                        case 20:
                            ret = true;
                            break;
                        case 21:
                            ret = true;
                            break;
                        case 22:
                            ret = true;
                            break;
                        case 23:
                            ret = true;
                            break;
                        case 24:
                            ret = true;
                            break;
                        case 25:
                            ret = true;
                            break;
                        case 26:
                            ret = true;
                            break;
                        case 27:
                            ret = true;
                            break;
                        case 28:
                            ret = true;
                            break;
                        case 29:
                            ret = true;
                            break;
                        case 30:
                            ret = true;
                            break;
                        case 31:
                            ret = true;
                            break;
                        default:
                            ret = false;
                            break;
                    }
                    break;
                // Likewise 192 arrives as -64 and 168 as -88, so only 192.168.x.x matches here.
                case -64: // 192
                    switch (addr[1]) {
                        case -88: // 168
                            ret = true;
                            break;
                        default:
                            ret = false;
                            break;
                    }
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    /**
     * 通过IP接口获取公网IP地址
     */
    public static String getPublicIp(Context context) {
        String ipAddress = null;

        try {
            // A null publicIpUrl selects the built-in lookup address; no timeouts are set on this
            // connection, so the platform defaults apply.
            String ipUrl = publicIpUrl != null ? publicIpUrl : "http://pv.sohu.com/cityjson?ie=utf-8";
            URL url = new URL(ipUrl);
            LogUtils.getInstance().d(
                    "getIPAddressByUrl url:"
                            + ipUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            int responsecode = urlConnection.getResponseCode();

            // Codes 200 through 302 are treated as success; any other code leaves ipAddress null
            // without reading a body.
            if (responsecode >= 200 && responsecode <= 302) {
                InputStream in = urlConnection.getInputStream();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(in, "utf-8"));
                String line = "";

                StringBuilder strBuilder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    strBuilder.append(line + "\n");
                }
                reader.close();
                in.close();
                String ipconfigStr = strBuilder.toString();
                urlConnection.disconnect();
                // Keep only the JSON object part of the response
                int startindex = ipconfigStr.indexOf("{");
                int endindex = ipconfigStr.lastIndexOf("}");
                if (startindex != -1 && endindex != -1) {
                    ipconfigStr = ipconfigStr.subSequence(startindex,
                            endindex + 1).toString();
                }

                LogUtils.getInstance().d(
                        "getIPAddressByUrl ipconfigStr:" + ipconfigStr + "!");
                JSONObject jsonObj = new JSONObject(ipconfigStr);
                // getString throws when cip is absent, and the catch below then returns null.
                ipAddress = jsonObj.getString("cip");
            }

            LogUtils.getInstance().d(
                    "getIPAddressByUrl responsecode:" + responsecode
                            + "ipAddress: " + ipAddress + "!");
        } catch (Exception e) {
            LogUtils.getInstance().e(
                    "getIPAddressByUrl error:" + e.getMessage(), e);
            e.printStackTrace();
        }
        return ipAddress;
    }

    /**
     * 字符形式IP地址转字节形式
     *
     * @return IP地址对应的字节数组
     */
    public static byte[] ipToBytes(String ipaddress) {
        // Accepts the one- to four-part dotted forms: the last part fills all remaining bytes,
        // each earlier part one byte, and any part out of range or not numeric makes the result
        // null.
        long tmpd;
        byte[] ret = null;

        // An empty string returns null; a null string throws here.
        if (ipaddress.length() == 0) {
            return ret;
        }
        ret = new byte[4];
        // The -1 limit keeps trailing empty parts, so "1.2.3." splits into four parts and the
        // empty last one fails parseInt, giving null.
        String[] parts = ipaddress.split("\\.", -1);
        try {
            switch (parts.length) {
                case 1:
                    // A single number is the whole 32-bit address: 3232235777 is 0xC0A80101, i.e.
                    // 192.168.1.1.
                    tmpd = Long.parseLong(parts[0]);
                    if ((tmpd < 0) || (tmpd > 0xffffffffL)) {
                        ret = null;
                        break;
                    } else {
                        ret[0] = (byte) ((tmpd >> 24) & 0xff);
                        ret[1] = (byte) ((tmpd & 0x00ffffff) >> 16 & 0xff);
                        ret[2] = (byte) ((tmpd & 0x0000ffff) >> 8 & 0xff);
                        ret[3] = (byte) (tmpd & 0x000000ff);
                    }
                    break;
                case 2:
                    // Two parts are a byte plus a 24-bit remainder: "10.65536" gives 10, then
                    // 0x010000 gives 1, 0, 0, i.e. 10.1.0.0.
                    tmpd = Integer.parseInt(parts[0]);
                    if ((tmpd < 0) || (tmpd > 0xff)) {
                        ret = null;
                    } else {
                        ret[0] = (byte) (tmpd & 0x000000ff);
                        tmpd = Integer.parseInt(parts[1]);
                        if ((tmpd < 0) || (tmpd > 0xffffff)) {
                            ret = null;
                        } else {
                            ret[1] = (byte) ((tmpd >> 16) & 0xff);
                            ret[2] = (byte) ((tmpd & 0x0000ffff) >> 8 & 0xff);
                            ret[3] = (byte) (tmpd & 0x000000ff);
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < 2; ++i) {
                        tmpd = Integer.parseInt(parts[i]);
                        if ((tmpd < 0) || (tmpd > 0xff)) {
                            ret = null;
                            break;
                        } else {
                            ret[i] = (byte) (tmpd & 0x000000ff);
                        }
                    }
                    if (ret == null) {
                        break;
                    }
                    tmpd = Integer.parseInt(parts[2]);

                    if ((tmpd < 0) || (tmpd > 0xffff)) {
                        ret = null;
                        break;
                    } else {
                        ret[2] = (byte) ((tmpd >> 8) & 0xff);
                        ret[3] = (byte) (tmpd & 0xff);
                    }
                    break;
                case 4:
                    for (int i = 0; i < 4; ++i) {
                        tmpd = Integer.parseInt(parts[i]);
                        if ((tmpd < 0) || (tmpd > 0xff)) {
                            ret = null;
                            break;
                        } else {
                            ret[i] = (byte) (tmpd & 0x000000ff);
                        }
                    }
                    break;
                default:
                    ret = null;
                    break;
            }
        } catch (NumberFormatException e) {
            // Non-numeric parts such as "a.b.c.d" give null here, as does a one-part number too
            // large for a long.
            ret = null;
        }
        return ret;
    }

    /**
     * 获取运营商名称, "" when there is no telephony service.
     */
    public static String getOperatorName(Context context) {
        // Reports the name of the currently registered network operator as the telephony service
        // gives it.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        return tm.getNetworkOperatorName();
    }
}
