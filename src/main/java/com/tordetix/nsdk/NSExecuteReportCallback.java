/*
 * Logs the outcome of the anti-addiction execute report posted by NSExecuteReportThread. No
 * listener is notified. A non-200 status, a parse error and any server status are only logged.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

class NSExecuteReportCallback implements Runnable
{
    final NSExecuteReportThread thread;
    final HttpResult response;

    NSExecuteReportCallback(final NSExecuteReportThread thread, final HttpResult response)
    {
        this.thread = thread;
        this.response = response;
    }

    @Override
    public void run()
    {
        // Non-200 responses are logged with their body and are not parsed.
        if (this.response.statusCode != 200)
        {
            this.thread.sdk.logger.info("reportNSExecute-->网络响应状态码： " + this.response.statusCode + "响应信息：" + this.response.body);
            return;
        }
        try
        {
            final JSONObject result = new JSONObject(this.response.body);
            // optString logs a missing status as an empty string instead of throwing.
            final String status = result.optString("status");
            this.thread.sdk.logger.info("reportNSExecute call back result，status：" + status + "  ，message：" + result.optString("msg"));
        }
        catch (JSONException ex)
        {
            this.thread.sdk.logger.error("reportNSExecute-->JSONException 解析失败：ret.message -- " + this.response.body);
            ex.printStackTrace();
        }
    }
}
