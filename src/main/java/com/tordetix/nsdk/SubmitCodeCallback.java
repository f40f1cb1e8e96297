/*
 * Captcha submit listener: it sends the typed code to sdk.submitVerificationCode with the userId
 * from the login reply and the sid from the LoginThread's loginResult. A reply missing userId only
 * prints the exception.
 */
package com.tordetix.nsdk;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitCodeCallback implements CaptchaSendCallback {
    final LoginResponseTask parent;
    final JSONObject json;

    SubmitCodeCallback(LoginResponseTask loginResponseTask, JSONObject json) {
        this.parent = loginResponseTask;
        this.json = json;
    }

    @Override
    public void onSend(String editText) {
        try {
            parent.parent.sdk.submitVerificationCode(json.getString("userId"), parent.parent.loginResult.sid, editText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
