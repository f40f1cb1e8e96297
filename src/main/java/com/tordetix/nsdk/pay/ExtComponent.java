package com.tordetix.nsdk.pay;

import android.app.Activity;

import com.tordetix.nsdk.NSdkExt;
import com.tordetix.nsdk.NSdkStatusCode;
import com.tordetix.nsdk.bean.NSRoleInfo;

/**
 * A channel's extensions; a channel overrides what it offers. By default there is no current app
 * id or channel (NSdk's own are used), role data goes nowhere and a VIP query answers that the
 * channel has none.
 */
public class ExtComponent {
    public String getCurrentAppId() {
        return null;
    }

    public String getCurrentChannel() {
        return null;
    }

    public void submitLoginGameRole(Activity activity, NSRoleInfo roleInfo) {
    }

    public void vipinfo(Activity activity, String channel) {
        NSdkExt.getInstance().getVipInfoCallBack(NSdkStatusCode.VIP_NO_CHANNEL, null);
    }
}
