/*
 * Posts the JSON params to the real-name save URL from this background thread. It then passes the
 * HttpResult, together with this thread, to a RealNameSaveTask posted to the given Handler.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.HttpUtil;

import org.json.JSONObject;

class RealNameSaveThread extends Thread {
    final NSdk sdk;
    final JSONObject params;
    final Handler handler;

    RealNameSaveThread(NSdk sdk, final JSONObject params, final Handler handler) {
        this.sdk = sdk;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run() {
        final HttpResult response = HttpUtil.post(ApiUrls.getNSRealNameSave(), this.params.toString(), "UTF-8");
        this.handler.post(new RealNameSaveTask(this, response));
    }
}
