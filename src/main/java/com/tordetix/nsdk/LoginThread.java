/*
 * Runs the account-login POST away from the calling thread and hands the HTTP result to the
 * handler as a LoginResponseTask. loginResult is kept so the captcha callbacks can read its sid
 * later.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.HttpUtil;

import org.json.JSONObject;

class LoginThread extends Thread {
    final NSdk sdk;
    final JSONObject params;
    final Handler handler;
    final NSLoginResult loginResult;

    LoginThread(NSdk sdk, JSONObject params, Handler handler, NSLoginResult loginResult) {
        this.sdk = sdk;
        this.params = params;
        this.handler = handler;
        this.loginResult = loginResult;
    }

    @Override
    public void run() {
        HttpResult response = HttpUtil.post(ApiUrls.getNSAccountLogin(), params.toString());
        handler.post(new LoginResponseTask(this, response));

    }

}
