/*
 * Posts the captcha reload request from its own thread and passes the HTTP result to the handler
 * as a ReloadCodeResponseTask. The handler decides which thread parses the reply.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.HttpUtil;

import org.json.JSONObject;

/* 图形验证码点击重新请求线程 */
class ReloadCodeThread extends Thread {
    final NSdk sdk;
    final JSONObject params;
    final Handler handler;
    ReloadCodeThread(NSdk nsdk, JSONObject json, Handler handler) {
        this.sdk = nsdk;
        this.params = json;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpResult response = HttpUtil.post(ApiUrls.getReloadCode(), params.toString());
        handler.post(new ReloadCodeResponseTask(this,response));
    }
}
