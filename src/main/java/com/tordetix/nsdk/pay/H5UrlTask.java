/*
 * Handles the reply to the H5 payment request made by BaseChannel.getH5Url. On the success status
 * it stores msg as the channel's h5Url; on a request error or any other status it reports
 * PAY_FAILURE through the channel's nsdk.
 */
package com.tordetix.nsdk.pay;

import android.app.Activity;

import com.tordetix.nsdk.NSdkStatusCode;
import com.tordetix.nsdk.tool.JsonRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class H5UrlTask extends JsonRequestTask {
    final BaseChannel channel;

    H5UrlTask(BaseChannel channel, Activity activity, String url) {
        super(activity, url);
        this.channel = channel;
    }

    @Override
    protected void onHandleError(String errorMsg) {
        channel.nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, errorMsg);
    }

    @Override
    protected void onHandleResult(JSONObject json) throws JSONException {
        String code = json.getString("status");
        this.channel.log.debug("url請求=" + json);
        if (code.equals("YHZFQM_000")) {
            channel.h5Url = json.getString("msg");

        } else {
            channel.nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, json.optString("msg"));
        }

    }
}
