/*
 * Runs when the captcha dialog is closed: it dismisses sdk.captchaDialog and reports a login
 * failure with a null user id and sid.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSLoginResult;

class CancelLoginCallback implements CaptchaCloseCallback {
    final LoginResponseTask parent;

    CancelLoginCallback(LoginResponseTask loginResponseTask) {
        this.parent = loginResponseTask;
    }

    @Override
    public void onClose() {
        parent.parent.sdk.captchaDialog.dismiss();  /* 关闭验证码弹框 */
        parent.parent.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE , new NSLoginResult(null, null, "\u767b\u9646\u5931\u8d25", false));
    }
}
