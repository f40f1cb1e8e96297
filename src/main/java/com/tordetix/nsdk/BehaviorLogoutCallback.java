/*
 * Turns the HTTP result of the behavior-data report into a status code for the listener held by
 * the thread. A non-200 status, a body that is not valid JSON, a body without status, or a status
 * other than "0" each give BEHAVIOR_DATA_FAILURE. Only status "0" gives BEHAVIOR_DATA_SUCCESS.
 * Each path calls the listener once.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

class BehaviorLogoutCallback implements Runnable
{
    final BehaviorLogoutThread thread;
    final HttpResult response;

    BehaviorLogoutCallback(final BehaviorLogoutThread thread, final HttpResult response)
    {
        this.thread = thread;
        this.response = response;
    }

    @Override
    public void run()
    {
        // Any status other than 200 stops here and the body is not parsed; the raw body goes into
        // the failure message.
        if (this.response.statusCode != 200)
        {
            this.thread.sdk.logger.info("reportGameBehaviorData-->网络响应状态码： " + this.response.statusCode + "响应信息：" + this.response.body);
            this.thread.listener.callback(NSdkStatusCode.BEHAVIOR_DATA_FAILURE, "request failed：" + this.response.body);
            return;
        }
        try
        {
            final JSONObject result = new JSONObject(this.response.body);
            // getString, unlike optString, throws when status is missing, so that case ends in the
            // catch below as a failure.
            final String status = result.getString("status");
            this.thread.sdk.logger.info("report game behavior data callback -- " + result.toString());
            // For example, the body {"status":"1","msg":"x"} reports failure with "x". When msg is
            // absent, optString passes an empty string.
            if ("0".equals(status))
            {
                this.thread.listener.callback(NSdkStatusCode.BEHAVIOR_DATA_SUCCESS, result.optString("msg"));
            }
            else
            {
                this.thread.listener.callback(NSdkStatusCode.BEHAVIOR_DATA_FAILURE, result.optString("msg"));
            }
        }
        catch (JSONException ex)
        {
            this.thread.sdk.logger.error("reportGameBehaviorData-->JSONException 解析失败：ret.message -- " + this.response.body);
            this.thread.listener.callback(NSdkStatusCode.BEHAVIOR_DATA_FAILURE, "解析异常：" + this.response.body);
            ex.printStackTrace();
        }
    }
}
