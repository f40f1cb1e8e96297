/*
 * Sends the data-privacy request as a blocking POST of the JSON params on its own thread. It then
 * posts the reply to the given handler, where DataPrivacyResponseTask parses it.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.HttpUtil;

import org.json.JSONObject;

 class DataPrivacyThread extends Thread {
    final NSdk sdk;
    final JSONObject params;
    final Handler handler;

     DataPrivacyThread(NSdk nsdk, JSONObject json, Handler handler) {
        this.sdk = nsdk;
        this.params = json;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpResult response = HttpUtil.post(ApiUrls.getDataPrivacy(), params.toString());
        handler.post(new DataPrivacyResponseTask(this,response));
    }
}
