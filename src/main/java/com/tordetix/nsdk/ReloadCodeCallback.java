/*
 * Captcha refresh listener: on a tap it asks the sdk to reload the captcha, using the userId from
 * the login reply and the sid held by the LoginThread's loginResult.
 */
package com.tordetix.nsdk;

import org.json.JSONException;
import org.json.JSONObject;

class ReloadCodeCallback implements CaptchaRefreshCallback {
    final LoginResponseTask parent;
    final JSONObject json;

    ReloadCodeCallback(LoginResponseTask loginResponseTask, JSONObject json) {
        this.parent = loginResponseTask;
        this.json = json;
    }

    @Override
    public void onRefresh() {    /* 重新刷新的监听 */
        try {
            parent.parent.sdk.reloadCode(json.getString("userId"), parent.parent.loginResult.sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
