/*
 * Formats dates as strings for the feedback records.
 */
package com.yh.cs.sdk.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** yyyy-MM-dd HH:mm:ss，反馈记录按此格式排序 */
    public static String formateDateTimeToString(Date date) {
        // The fields are fixed-width and zero-padded, so comparing the strings gives the same
        // order as comparing the times. A new formatter is created on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
