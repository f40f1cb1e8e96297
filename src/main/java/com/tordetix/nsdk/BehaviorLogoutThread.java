/*
 * Posts the request JSON to the behavior logout URL on this background thread. It then posts the
 * HttpResult to the given Handler, so BehaviorLogoutCallback runs on that Handler's thread.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.HttpUtil;

import org.json.JSONObject;

class BehaviorLogoutThread extends Thread
{
    final NSdk sdk;
    final JSONObject params;
    final Handler handler;
    final NSdkListener listener;

    BehaviorLogoutThread(final NSdk sdk, final JSONObject params, final Handler handler, final NSdkListener listener)
    {
        this.sdk = sdk;
        this.params = params;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        final HttpResult response = HttpUtil.post(ApiUrls.getBehaviorLoginOutUrl(), this.params.toString(), "UTF-8");
        // The callback reads sdk and listener back from this thread object, so both must be set
        // before start.
        this.handler.post(new BehaviorLogoutCallback(this, response));
    }
}
