package com.prirotor.cs.sdk.utils;

import java.util.regex.Pattern;

/** Mainland China mobile numbers: 11 digits, 1 then 3-9. */
public class PhoneFormatCheckUtils {
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9][0-9]{9}$");

    public static boolean isChinaPhoneLegal(String str) {
        return str != null && CHINA_PHONE.matcher(str).matches();
    }
}
