/*
 * Handles the reply to a JSON request for a personal directory page. A valid reply opens
 * PersonalWebViewActivity from the init context with name, url and returnIcon extras and reports
 * success to personalDirectoryListener. Errors and incomplete replies report failure to the same
 * listener.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.Intent;

import com.tordetix.nsdk.tool.JsonRequestTask;

import org.json.JSONObject;

final class PersonalDirectoryTask extends JsonRequestTask {
    final NSdk sdk;

    PersonalDirectoryTask(NSdk nsdk, Activity activity, String url) {
        super(activity, url);
        this.sdk = nsdk;
    }

    @Override
    protected void onHandleError(String message) {
        sdk.logger.info("\u5728\u53d1\u9001\u6570\u636e\u65f6\u51fa\u73b0\u9519\u8bef\u7684\u60c5\u51b5\u5904\u7406:" + message);
        sdk.personalDirectoryListener.callback(NSdkStatusCode.DIRECTORY_FAILURE, "\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
    }

    /**
     * Success needs status YHGP_000 and a policyInfo object. Anything else reports code 70, as
     * does a failed request.
     */
    @Override
    protected void onHandleResult(JSONObject message) {
        sdk.logger.info("\u5904\u7406\u8fd4\u56de\u7684\u6570\u636e:" + message);
        String  status = message.optString("status");
        // optJSONObject yields null when policyInfo is absent or is not an object, and the test
        // below treats that as failure.
        JSONObject policyInfo =  message.optJSONObject("policyInfo");
        if (status.equals("YHGP_000") && policyInfo != null && !policyInfo.equals("")){//获取到数据
            // optString returns an empty string for a missing field, so the emptiness tests below
            // catch absent values.
            String name = policyInfo.optString("name");
            String url = policyInfo.optString("url");
            String returnIcon = policyInfo.optString("returnIcon");
            if (name.isEmpty() || name == null || url.isEmpty() || url == null || returnIcon.isEmpty() || returnIcon == null){
                // Empty fields report the failure code 70, with their own message.
                sdk.personalDirectoryListener.callback(NSdkStatusCode.DIRECTORY_FAILURE, "\u6570\u636e\u8bf7\u6c42\u5931\u8d25,\u6570\u636e\u4e3a\u7a7a");
            } else {
                sdk.logger.info("name:" + name + "------url:" + url + "--------returnIcon:" + returnIcon);
                // The activity is started from sdk.initContext, not from the activity given to the
                // request.
                Intent intent = new Intent(sdk.initContext, PersonalWebViewActivity.class);
                intent.putExtra("name",name);
                intent.putExtra("url",url);
                intent.putExtra("returnIcon", returnIcon);
                sdk.initContext.startActivity(intent);
                // Success is reported as soon as startActivity returns, not when the page loads.
                sdk.personalDirectoryListener.callback(NSdkStatusCode.DIRECTORY_SUCCESS, "\u6570\u636e\u8bf7\u6c42\u6210\u529f");
            }
        } else {
            /* 数据请求失败 */
            sdk.personalDirectoryListener.callback(NSdkStatusCode.DIRECTORY_FAILURE, "\u6570\u636e\u8bf7\u6c42\u5931\u8d25");
        }
    }
}
