/*
 * Sends the JSON params to the anti-addiction execute report URL from this background thread. It
 * then posts the HttpResult to the given Handler, where NSExecuteReportCallback logs it.
 */
package com.tordetix.nsdk;

import android.os.Handler;

import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.HttpUtil;

import org.json.JSONObject;

class NSExecuteReportThread extends Thread
{
    final NSdk sdk;
    final JSONObject params;
    final Handler handler;

    NSExecuteReportThread(final NSdk sdk, final JSONObject params, final Handler handler)
    {
        this.sdk = sdk;
        this.params = params;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        final HttpResult response = HttpUtil.post(ApiUrls.getNSReportAntiAddictExexute(), this.params.toString(), "UTF-8");
        this.handler.post(new NSExecuteReportCallback(this, response));
    }
}
