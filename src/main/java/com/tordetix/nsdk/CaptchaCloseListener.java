/*
 * Click listener for the captcha dialog's close button. It calls the dialog's close callback,
 * which must be set before the tap.
 */
package com.tordetix.nsdk;

import android.view.View;

class CaptchaCloseListener implements View.OnClickListener {

    final CaptchaDialog dialog;

    CaptchaCloseListener(CaptchaDialog captchaDialog) {
        this.dialog = captchaDialog;
    }

    public void onClick(View view) {

        dialog.closeCallback.onClose();
    }
}
