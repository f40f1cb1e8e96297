/*
 * Processes the account-login reply. A 200 response with status YYLG_000 either reports success at
 * once or, when validate is non-zero, builds the shared captcha dialog and wires its refresh,
 * submit and close callbacks back to this task. Other statuses, parse failures and non-200 codes
 * report a login failure. The callbacks reach the sdk through this task's parent LoginThread.
 */
package com.tordetix.nsdk;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.privacy.DensityUtil;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResponseTask implements Runnable {
    final LoginThread parent;
    final HttpResult response;

    LoginResponseTask(LoginThread loginThread, HttpResult response) {
        this.parent = loginThread;
        this.response = response;
    }

    @Override
    public void run() {
        Log.e("TAG", "run:back  code------> "+ response.statusCode);
        if (response.statusCode == 200) {  /* 服务器可正常通讯 */
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(response.body);
                // status and msg are both required, so a reply missing either one goes to the
                // JSONException branch as a failure before status is compared.
                String resultStatus = resultJson.getString("status");
                Log.e("NSdk", "run: status------>"+ resultStatus);
                String resultMsg = resultJson.getString("msg");
                if ("YYLG_000".equals(resultStatus)) {    /* 服务器转发登录成功 */
                    /* 账号不需要验证，直接登录成功 */
                    int  validate  = resultJson.optInt("validate");
                    Log.e("TAG", "run:validate----\u300b "+ validate);
                    if (validate == 0){
                        // userId and sid must be present as well; if either is missing, getString
                        // throws and the catch reports failure instead of success.
                        parent.sdk.loginListener.callback(NSdkStatusCode.LOGIN_SUCCESS, new NSLoginResult(resultJson.getString("userId"), resultJson.getString("sid"), "\u767b\u9646\u6210\u529f", true));
                    } else {    /* 账号需要验证，弹出验证码 */
                        // The new dialog replaces sdk.captchaDialog, which the refresh, submit and
                        // close paths all use later, so it must be set before any of those
                        // callbacks runs.
                        parent.sdk.captchaDialog = new CaptchaDialog(parent.sdk.currentActivity, resultJson.getString("validateCode"));
                        // The callbacks keep resultJson so they can read userId later, but they
                        // take the sid from the LoginThread's loginResult, not from this reply.
                        CaptchaRefreshCallback captchaRefreshCallback = new ReloadCodeCallback(this, resultJson);    /* 图形验证码点击的监听 */
                        parent.sdk.captchaDialog.setRefreshCallback(captchaRefreshCallback);

                        CaptchaSendCallback  captchaSendCallback  = new SubmitCodeCallback(this, resultJson);       /* 验证码提交的监听 */
                        parent.sdk.captchaDialog.setSendCallback(captchaSendCallback);
                        CaptchaCloseCallback  captchaCloseCallback  = new CancelLoginCallback(this);       /* 取消验证码提交的监听 */
                        parent.sdk.captchaDialog.setCloseCallback(captchaCloseCallback);

                        /* 设置弹出框样式和大小 */
                        Window window = parent.sdk.captchaDialog.getWindow();
                        parent.sdk.captchaDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        // requestWindowFeature must come before show(), because Android rejects it
                        // once the dialog content has been added.
                        parent.sdk.captchaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The dialog is not cancelable, so back presses and outside taps do not
                        // close it; the close callback is what reports the failure.
                        parent.sdk.captchaDialog.setCancelable(false);

                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setStroke(DensityUtil.dip2px(parent.sdk.currentActivity, 1), Color.parseColor("#ffffff"));
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadius(DensityUtil.dip2px(parent.sdk.currentActivity, 15));
                        gradientDrawable.setColor(Color.parseColor("#ffffffff"));

                        parent.sdk.captchaDialog.getWindow().setBackgroundDrawable(gradientDrawable);
                        parent.sdk.captchaDialog.show();
                        // The size is set after show(), so the window takes a 300 dp square,
                        // converted to pixels for the current activity.
                        window.setLayout(
                                DensityUtil.dip2px(parent.sdk.currentActivity, 300),
                                DensityUtil.dip2px(parent.sdk.currentActivity, 300)
                        );
                    }
                } else {    /* 服务器转发登录失败 */
                    // The server message is shown as a toast on the UI thread, while the listener
                    // receives the fixed failure result.
                    parent.sdk.currentActivity.runOnUiThread(new ShowToastTask(this, resultMsg));
                    parent.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "\u767b\u9646\u5931\u8d25", false));
                }

            } catch (JSONException e) {
                parent.sdk.logger.warn("doNsdkLogin-->JSONException \u89e3\u6790\u5931\u8d25\uff1aret.message" + response.body);
                parent.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE, new NSLoginResult(null, null, "\u767b\u9646\u5931\u8d25", false));
                e.printStackTrace();
            }
        } else {             /* 服务器无法通讯 */
            parent.sdk.logger.error("doNsdkLogin-->\u7f51\u7edc\u54cd\u5e94\u72b6\u6001\u7801\uff1a " + response.statusCode + "\u54cd\u5e94\u4fe1\u606f\uff1a" + response.body);
            parent.sdk.loginListener.callback(NSdkStatusCode.LOGIN_FAILURE , new NSLoginResult(null, null, "\u767b\u9646\u5931\u8d25", false));
        }
    }
}
