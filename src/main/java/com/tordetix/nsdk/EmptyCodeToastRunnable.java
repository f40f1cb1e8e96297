/*
 * Shows a short toast saying the captcha may not be empty, using the dialog's activity.
 * CaptchaSendListener posts it through runOnUiThread.
 */
package com.tordetix.nsdk;

import android.widget.Toast;

class EmptyCodeToastRunnable implements Runnable {

    final CaptchaSendListener listener;

    EmptyCodeToastRunnable(CaptchaSendListener captchaSendListener) {
        this.listener = captchaSendListener;
    }

    public void run() {

        Toast.makeText(listener.dialog.activity, "验证码不可为空", Toast.LENGTH_SHORT).show();
    }
}
