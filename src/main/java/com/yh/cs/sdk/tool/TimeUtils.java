/*
 * Formats the current moment as text through DateUtil.formateDateTimeToString.
 */
package com.yh.cs.sdk.tool;

import java.util.Date;

public class TimeUtils {
    public static String getCurrentTimeInString() {
        return DateUtil.formateDateTimeToString(new Date());
    }
}
