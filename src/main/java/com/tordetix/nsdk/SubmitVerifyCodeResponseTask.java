package com.tordetix.nsdk;

import android.util.Log;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

final class SubmitVerifyCodeResponseTask implements Runnable {
    final SubmitVerifyCodeThread parent;
    final HttpResult response;

    SubmitVerifyCodeResponseTask(SubmitVerifyCodeThread submitVerifyCodeThread, HttpResult response) {
        this.parent = submitVerifyCodeThread;
        this.response = response;
    }

    /**
     * There are three outcomes. YHJY_000 reports login 20 and closes the dialog. YHJY_002 keeps
     * the dialog open for a retry. Anything else closes it and reports 21, as does a failed
     * request or a reply without status or msg.
     */
    @Override
    public void run() {
        try {
            JSONObject resultJson = new JSONObject(response.body);
            String resultStatus = resultJson.getString("status");
            String resultMsg = resultJson.getString("msg");
            if ("YHJY_000".equals(resultStatus)) {    /* 登陆成功 */
                Log.e("TAG", "run:\u767b\u5f55\u6210\u529f\uff0c\u9a8c\u8bc1\u7801\u7a97\u53e3\u5173\u95ed ");
                /* 登陆成功回调 */
                parent.sdk.loginListener.callback(NSdkStatusCode.LOGIN_SUCCESS, new NSLoginResult(resultJson.getString("userId"), resultJson.getString("sid"), "\u767b\u9646\u6210\u529f", true));
                // Success is reported before the dialog is dismissed.
                parent.sdk.captchaDialog.dismiss();  /* 关闭弹框 */
            } else if ("YHJY_002".equals(resultStatus)) {  /* 验证码有误 */
                /* 显示验证码错误提示 */
                parent.sdk.currentActivity.runOnUiThread(new ShowVerifyErrorTask(this, resultMsg));
            } else {    /* 其他状态，登录失败 */
                parent.sdk.logger.error("submitVerificationCode-->\u7f51\u7edc\u54cd\u5e94\u72b6\u6001\u7801\uff1a " + response.statusCode + "\u54cd\u5e94\u4fe1\u606f\uff1a" + response.body);
                parent.sdk.captchaDialog.dismiss();
                parent.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "\u767b\u9646\u5931\u8d25", false));
            }
        } catch (Exception e) {
             e.printStackTrace();
             parent.sdk.captchaDialog.dismiss();
             parent.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "\u767b\u9646\u5931\u8d25", false));
        }
    }
}
