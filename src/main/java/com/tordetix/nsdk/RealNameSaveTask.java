/*
 * Turns the real-name save reply into a callback on sdk.realNameSaveListener. On an HTTP 200
 * reply, status "0" reports success and any other status reports failure with the same fields.
 * Parse errors and non-200 codes report failure with a null status and adult, age 0 and a fixed
 * message.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSRealNameSaveResult;
import com.tordetix.nsdk.tool.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

/* 保存实名认证信息结果处理 */
final class RealNameSaveTask implements Runnable {
    final RealNameSaveThread request;
    final HttpResult response;

    RealNameSaveTask(RealNameSaveThread realNameSaveThread, HttpResult response) {
        this.request = realNameSaveThread;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.statusCode == 200) {

            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(response.body);
                // status, adult and msg are read with getString, so a missing one throws and
                // switches to the fixed failure result; age uses optInt and defaults to 0.
                String resultStatus = resultJson.getString("status");
                // The status is compared as the string "0"; a numeric 0 in the JSON also reads as
                // "0" through getString.
                if ("0".equals(resultStatus)) { /* 提交成功 */
                    request.sdk.realNameSaveListener.callback(NSdkStatusCode.SAVE_REAL_NAME_SUCCESS ,new NSRealNameSaveResult(resultJson.getString("status"),resultJson.getString("adult"), resultJson.optInt("age"),resultJson.getString("msg")));
                } else {    /* 保存失败 */
                    request.sdk.realNameSaveListener.callback(NSdkStatusCode.SAVE_REAL_NAME_FAILURE, new NSRealNameSaveResult(resultJson.getString("status"),resultJson.getString("adult"), resultJson.optInt("age"),resultJson.getString("msg")));
                }
            } catch (JSONException e) {
                request.sdk.logger.warn("saveNsdkRealName-->JSONException \u89e3\u6790\u5931\u8d25\uff1aret.message -- " + response.body);
                request.sdk.realNameSaveListener.callback(NSdkStatusCode.SAVE_REAL_NAME_FAILURE, new NSRealNameSaveResult(null,null, 0 , "\u4fdd\u5b58\u5b9e\u540d\u8ba4\u8bc1\u4fe1\u606f\u5931\u8d25"));
                e.printStackTrace();
            }
        } else {    /* 保存失败 */
            request.sdk.logger.error("saveNsdkRealName-->\u7f51\u7edc\u54cd\u5e94\u72b6\u6001\u7801\uff1a " + response.statusCode + "\u54cd\u5e94\u4fe1\u606f\uff1a" + response.body);
            request.sdk.realNameSaveListener.callback(NSdkStatusCode.SAVE_REAL_NAME_FAILURE,  new NSRealNameSaveResult(null,null, 0 , "\u4fdd\u5b58\u5b9e\u540d\u8ba4\u8bc1\u4fe1\u606f\u5931\u8d25"));
        }
    }
}
