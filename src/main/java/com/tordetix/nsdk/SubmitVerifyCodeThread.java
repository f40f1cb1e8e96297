/*
 * Sends the entered captcha code as a POST on its own thread and posts the HTTP result to the
 * given handler. There, SubmitVerifyCodeResponseTask chooses between success, retry and failure.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.HttpUtil;

import org.json.JSONObject;

/* 验证码提交 */
final class SubmitVerifyCodeThread extends Thread {
    final NSdk sdk;
    final JSONObject params;
    final Handler handler;

    SubmitVerifyCodeThread(NSdk nsdk, JSONObject json, Handler mHandler) {
        this.sdk = nsdk;
        this.params = json;
        this.handler = mHandler;
    }


    @Override
    public void run() {
            HttpResult response = HttpUtil.post(ApiUrls.getSubmitVerifyCode(), params.toString());
            handler.post(new SubmitVerifyCodeResponseTask(this,response));
    }
}
