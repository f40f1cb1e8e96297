/*
 * Every operation except getNSExtComponent returns nothing, so a channel reports each outcome
 * through callbacks. The three anti-addiction methods are the only ones that take no activity.
 */
package com.tordetix.nsdk.pay;

import android.app.Activity;
import android.os.Bundle;

import com.tordetix.nsdk.CommonEvent;
import com.tordetix.nsdk.NSLogType;
import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRealNameInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A channel as NSdk drives it; the channel answers through NSdk's on...Callback methods. Custom
 * events and event reports do nothing unless the channel takes them.
 */
public interface SdkChannel {
    /**
     * init receives the channel's config params and a Bundle as well as the activity.
     */
    void init(Activity activity, Map<String, String> params, Bundle bundle);

    void login(Activity activity);

    void logout(Activity activity);

    void accountSwitch(Activity activity);

    void exit(Activity activity);

    void pay(Activity activity, NSPayInfo payInfo);

    void platform(Activity activity);

    void showToolBar(Activity activity);

    void hideToolBar(Activity activity);

    /**
     * Returns the channel's extension object. A channel with no extras can return a plain
     * ExtComponent, whose defaults do nothing or report that there is no VIP channel.
     */
    ExtComponent getNSExtComponent();

    /**
     * The query's answer may come back through info.callback.
     */
    void queryRealName(Activity activity, NSRealNameInfo info);

    default void commonEvent(Activity activity, CommonEvent event, HashMap<String, Object> extMap) {
    }

    default void reportEvent(Activity activity, String eventId, NSLogType logType, boolean flag, int keyId) {
    }

    void setAntiAddictGameStart();

    void setAntiAddictGameEnd();

    void reportAntiAddictExecute(NSAntiAddictRet ret, long accountId);
}
