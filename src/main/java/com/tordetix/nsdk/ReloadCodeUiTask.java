/*
 * Runs on the UI thread to replace the captcha image with the validateCode from the reload reply.
 * A reply without validateCode only prints the exception and keeps the old image.
 */
package com.tordetix.nsdk;

import org.json.JSONException;
import org.json.JSONObject;

final class ReloadCodeUiTask implements Runnable {
    final ReloadCodeResponseTask parent;
    final JSONObject json;

    ReloadCodeUiTask(ReloadCodeResponseTask reloadCodeResponseTask, JSONObject json) {
        this.parent = reloadCodeResponseTask;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            parent.parent.sdk.captchaDialog.reloadCaptchaImage(json.getString("validateCode"));   /* 刷新验证码图片 */
        } catch ( JSONException e) {
            e.printStackTrace();
        }
    }
}
