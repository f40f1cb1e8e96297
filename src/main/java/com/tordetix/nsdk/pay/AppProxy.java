package com.tordetix.nsdk.pay;

import java.util.Map;

/**
 * A channel's application-level hook, named by the "NSdkAppProxyTordeTix" meta-data and created
 * when the application starts; it gets the config's params.
 */
public class AppProxy {
    protected Map<String, String> params;

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
