/*
 * Handles the login-notice response and resumes login through sdk.doNsdkLogin with the login type,
 * result and state stored at construction. A request error also resumes login. When code YHGG_001
 * comes with non-empty data text, a dialog shows the text instead, and its button resumes login
 * through DismissDialogClickListener. A code outside the three handled here resumes nothing.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.tordetix.nsdk.bean.NSLoginResult;
import com.tordetix.nsdk.tool.JsonRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class NoticeDialogTask extends JsonRequestTask
{
    final NSdk sdk;
    /**
     * These three values are only handed back unchanged to doNsdkLogin, either here or from the
     * dialog listener.
     */
    final int loginType;
    final NSLoginResult loginResult;
    final SDKState state;

    NoticeDialogTask(final NSdk sdk, final Activity currentActivity, final String url, final int loginType, final NSLoginResult loginResult, final SDKState state)
    {
        super(currentActivity, url);
        this.sdk = sdk;
        this.loginType = loginType;
        this.loginResult = loginResult;
        this.state = state;
    }

    /**
     * 处理请求异常信息
     */
    @Override
    protected void onHandleError(final String message)
    {
        this.sdk.logger.error("showNotice-->onHandleError： " + message);
        // An error does not block login; it goes on with the stored arguments.
        this.sdk.doNsdkLogin(this.loginType, this.loginResult, this.state);
    }

    /**
     * 成功的json Object
     */
    @Override
    protected void onHandleResult(final JSONObject message) throws JSONException
    {
        this.sdk.logger.info("showNotice->message=" + message);

        final String status = message.optString("code");
        // YHGG_000 means there is no notice and YHGG_002 means fetching it failed; both go on to
        // login. YHGG_001 means a notice should be shown; without its text, login goes on too.
        if ("YHGG_000".equals(status))
        {
            this.sdk.logger.info("登录公告检测完毕，无公告！");
            this.sdk.doNsdkLogin(this.loginType, this.loginResult, this.state);
        }
        else if ("YHGG_001".equals(status))
        {
            // A missing data key skips the dialog, and so does data whose text is empty.
            if (message.has("data"))
            {
                final String msgTxt = message.optString("data");
                if (!TextUtils.isEmpty(msgTxt))
                {
                    // The dialog is attached to sdk.loginActivity, not the request activity.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this.sdk.loginActivity, AlertDialog.THEME_HOLO_LIGHT);
                    // With cancelable off, back presses and outside taps cannot close the dialog,
                    // so only the button continues the login.
                    builder.setCancelable(false);
                    builder.setMessage(msgTxt).setTitle("公告提示").setPositiveButton("确认", new DismissDialogClickListener(this)).create().show();
                }
                else
                {
                    this.sdk.logger.info("登录公告内容为空！");
                    this.sdk.doNsdkLogin(this.loginType, this.loginResult, this.state);
                }
            }
            else
            {
                this.sdk.doNsdkLogin(this.loginType, this.loginResult, this.state);
            }
        }
        else if ("YHGG_002".equals(status))
        {
            this.sdk.logger.info("获取公告发生错误");
            this.sdk.doNsdkLogin(this.loginType, this.loginResult, this.state);
        }
    }
}
