/*
 * Send button handler for the captcha dialog. Empty input shows a toast through
 * EmptyCodeToastRunnable and skips the callback; otherwise the typed text goes to the dialog's
 * send callback. Only zero-length text counts as empty.
 */
package com.tordetix.nsdk;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

class CaptchaSendListener implements View.OnClickListener {

    final CaptchaDialog dialog;

    CaptchaSendListener(CaptchaDialog captchaDialog) {
        this.dialog = captchaDialog;
    }

    public void onClick(View view) {

        if (TextUtils.isEmpty(dialog.codeInput.getText().toString())) {
            dialog.activity.
                    runOnUiThread(new EmptyCodeToastRunnable(this));
        } else {
            Log.e("TAG", "onClick:点击了验证码发送 ");
            dialog.sendCallback.onSend(dialog.codeInput.getText().toString());
        }
    }
}
