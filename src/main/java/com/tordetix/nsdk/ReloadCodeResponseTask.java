/*
 * Handles the captcha reload reply. A YYLG_000 status swaps the dialog image on the UI thread
 * through ReloadCodeUiTask. Any other status dismisses the captcha dialog and reports a login
 * failure.
 */
package com.tordetix.nsdk;

import android.util.Log;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONObject;

final class ReloadCodeResponseTask implements Runnable {
    final ReloadCodeThread parent;
    final HttpResult response;

    ReloadCodeResponseTask(ReloadCodeThread reloadCodeThread, HttpResult response) {
        this.parent = reloadCodeThread;
        this.response = response;
    }

    @Override
    public void run() {
        // The HTTP status code is not checked. A body that fails to parse, or that lacks status or
        // msg, is only printed, which leaves the dialog open and sends no callback.
        try {
            JSONObject resultJson = new JSONObject(response.body);
            String resultStatus = resultJson.getString("status");
            String resultMsg = resultJson.getString("msg");
            if ("YYLG_000".equals((resultStatus))) {   /* 验证码刷新成功 */
                Log.e("TAG", "run:\u9a8c\u8bc1\u7801\u5237\u65b0\u6210\u529f");
                parent.sdk.currentActivity.runOnUiThread(new ReloadCodeUiTask(this, resultJson));
            } else {                    /* 验证码刷新失败 */
                parent.sdk.logger.error("ReloadeCode-->\u7f51\u7edc\u54cd\u5e94\u72b6\u6001\u7801\uff1a " + response.statusCode + "\u54cd\u5e94\u4fe1\u606f\uff1a" + response.body);
                parent.sdk.captchaDialog.dismiss();
                parent.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "\u767b\u9646\u5931\u8d25", false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
