package com.yh.networksdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 描述: 运营商信息
 */
public class NetworkUtils2 {

    /**
     * 获取运营商名称, "" when there is no telephony service.
     */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        return tm.getNetworkOperatorName();
    }
}
