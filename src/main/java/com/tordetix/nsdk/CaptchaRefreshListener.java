/*
 * Click listener on the captcha image. It logs the tap and calls the dialog's refresh callback,
 * which must already be set.
 */
package com.tordetix.nsdk;

import android.util.Log;
import android.view.View;

class CaptchaRefreshListener implements View.OnClickListener {

    final CaptchaDialog dialog;

    CaptchaRefreshListener(CaptchaDialog captchaDialog) {
        this.dialog = captchaDialog;
    }

    public void onClick(View view) {
        Log.e("TAG", "onClick:点击了验证码刷新 ");
        dialog.refreshCallback.onRefresh();
    }
}
