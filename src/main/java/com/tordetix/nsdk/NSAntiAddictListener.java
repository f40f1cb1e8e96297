package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSAntiAddictRet;

/**
 * The game's listener for anti-addiction: the check's outcome and the limits the server raises.
 */
public interface NSAntiAddictListener {
    void onSuccess(String msg);

    void onFailed(String msg);

    void onLoginLimitNotify(NSAntiAddictRet ret);

    void onTimeLimitNotify(NSAntiAddictRet ret);
}
