/*
 * Collects device identifiers: the model string, a telephony device ID with a generated fallback,
 * and a MAC address. getMacAddress first reads the wlan0 address from a shell cat process and,
 * only if that yields nothing, reads the eth0 address file through readFile and readAll. Every
 * method is static and keeps no state between calls.
 */
package com.yh.networksdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 描述: 获取设备信息
 */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class DeviceInfo {

    public static String getDeviceModel(){
        return Build.MODEL;
    }

    // Returns the telephony device ID, or, when it is null or empty, a substitute built from the
    // literal prefix, a 17-digit timestamp down to milliseconds and a random number from 0 to 99;
    // the substitute differs on each call and its length varies by one digit.
    public static String getDeviceImei(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm.getDeviceId();
        LogUtils.getInstance().d("getDeviceImei:" + code);
        if(code == null || "".equals(code)){
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            Random random = new Random();
            code = "autoimei" + format.format(date) + String.valueOf(random.nextInt(100));
        }
        return code;
    }

    // Appends 4096-char chunks until read returns -1; the caller owns and closes the reader.
    private static String readAll(Reader rd) throws Exception {
        StringBuilder sb = new StringBuilder();
        int cp;
        char[] buffer = new char[4096];
        cp = rd.read(buffer);
        while (cp >= 0) {
            sb.append(buffer, 0, cp);
            cp = rd.read(buffer);
        }
        return sb.toString();
    }

    private static String readFile(String path) throws Exception {
        String content = "";

        File file = new File(path);
        if (file.exists()) {
            FileReader fr = new FileReader(path);
            content = readAll(fr);
            fr.close();
        }

        return content;
    }

    public static String getMacAddress() {
        String str = "";
        String mac = "";
        try {
            // Any exception from starting or reading the cat process is printed and leaves mac
            // empty, so the eth0 fallback below runs.
            java.lang.Process process = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");

            InputStreamReader ir = new InputStreamReader(process.getInputStream());

            LineNumberReader input = new LineNumberReader(ir);

            // Only the first line is used
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    mac = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            process.destroy();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (mac == null || "".equals(mac)) {
            try {

                String content;
                content = readFile("/sys/class/net/eth0/address");
                // A colon-separated MAC such as aa:bb:cc:dd:ee:ff is 17 characters, so the cut
                // drops any trailing newline; this value is uppercased, unlike the wlan0 one, and
                // shorter content, including the empty string readFile returns for a missing file,
                // becomes "unknow".
                if (content.length() >= 17) {
                    mac = content.toUpperCase().substring(0, 17);

                } else {
                    mac = "unknow";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mac;
    }
}
