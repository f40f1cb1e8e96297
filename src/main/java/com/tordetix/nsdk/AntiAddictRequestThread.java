package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.HttpUtil;

/**
 * Posts one anti-addiction request on a worker thread; AntiResponseRunnable handles the answer on
 * the handler's thread under the request's name.
 */
class AntiAddictRequestThread extends Thread {
    final NSdk sdk;
    final String url;
    final String body;
    final Handler handler;
    final String requestName;

    AntiAddictRequestThread(NSdk sdk, String url, String body, Handler handler, String requestName) {
        this.sdk = sdk;
        this.url = url;
        this.body = body;
        this.handler = handler;
        this.requestName = requestName;
    }

    @Override
    public void run() {
        HttpResult response = HttpUtil.post(url, body, "UTF-8");
        handler.post(new AntiResponseRunnable(this, response));
    }
}
