package com.tordetix.nsdk.bean;

import com.tordetix.nsdk.NSdkListener;

/**
 * A real-name query: the account and the device; callback is where a channel may send its answer.
 */
public class NSRealNameInfo {
    public String account;
    public String imei;
    public NSdkListener<NSRealNameResult> callback;

    public NSRealNameInfo(String account, String imei) {
        this.account = account;
        this.imei = imei;
    }
}
