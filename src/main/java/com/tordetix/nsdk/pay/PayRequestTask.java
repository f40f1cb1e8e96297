/*
 * Handles the signing server's reply to BaseChannel.pay. It splits the order id out of msg, then
 * maps the numeric status to one outcome: start the payment through the channel's startPay,
 * request an H5 page through getH5Url, or send a specific pay status code through
 * nsdk.onPayCallback.
 */
package com.tordetix.nsdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.tordetix.nsdk.ApiUrls;
import com.tordetix.nsdk.NSdkStatusCode;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.tool.JsonRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class PayRequestTask extends JsonRequestTask {
    final NSPayInfo payInfo;
    final BaseChannel channel;
    /**
     * The activity that startPay and getH5Url receive; the constructor's first activity goes only
     * to the base task.
     */
    final Activity activity;

    PayRequestTask(BaseChannel channel, Activity activity, String url, NSPayInfo info, Activity payActivity) {
        super(activity, url);
        this.channel = channel;
        this.payInfo = info;
        this.activity = payActivity;
    }

    @Override
    protected void onHandleError(String errorMsg) {
        channel.nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, errorMsg);
    }

    @Override
    protected void onHandleResult(JSONObject json) throws JSONException {
        // org.json's getInt and getString throw JSONException when a key is missing, so status,
        // msg and extend must all be present before any branch runs.
        int code = json.getInt("status");
        String desc = json.getString("msg");
        String extend = json.getString("extend");
        if (desc != null) {
            String trxId = desc;
            // msg may have the form "orderId@uid": e.g. "T100@u7" gives trxId "T100" and
            // overwrites payInfo.uid with "u7"; without an '@', the whole msg is the order id.
            if (desc.contains("@")) {
                int pos = desc.indexOf("@");
                trxId = desc.split("@")[0];
                this.payInfo.uid = desc.substring(pos + 1);
                desc = trxId;
            }
            if (code == 0) {
                channel.startPay(activity, this.payInfo, trxId, extend);
            } else if (code == 115) { //单独请求自定义支付
                // Only a yyPay value equal to "1" leads to the H5 request; an absent or different
                // value reports failure.
                String isCustom = json.optString("yyPay");
                if(!TextUtils.isEmpty(isCustom)&&isCustom.equals("1")) {
                    channel.getH5Url(activity, payInfo, trxId, ApiUrls.getNSH5Url());
                }else{
                    channel.nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, "获取支付平台失败");
                }
            }
            else if (code == 501) {
                channel.nsdk.onPayCallback(NSdkStatusCode.PAY_NO_REALNAME, desc);
            } else if (code == 503) {
                channel.nsdk.onPayCallback(NSdkStatusCode.PAY_AGE_UNDER, desc);
            } else if (code == 504) {
                channel.nsdk.onPayCallback(NSdkStatusCode.PAY_MONEYOVER, desc);
            } else if (code == 505) { // 43

                channel.nsdk.onPayCallback(NSdkStatusCode.PAY_MONEYALLOVER, desc);
            } else if (code == 506) {// 44

                channel.nsdk.onPayCallback(NSdkStatusCode.PAY_AGE_MONEYOVER, desc);
            } else if (code == 507) {// 45

                channel.nsdk.onPayCallback(NSdkStatusCode.PAY_AGE_MONEYALLOVER, desc);
            } else if (code == 508) {// 46

                channel.nsdk.onPayCallback(NSdkStatusCode.PAY_AGE_LIMIT_UNKNOW, desc);
            } else {
                // Codes not listed above fall back to PAY_FAILURE, with a default message when msg
                // is empty.
                if (TextUtils.isEmpty(desc)) {
                    desc = "创建订单失败";
                }
                channel.nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, desc);
            }
        } else {
            if (TextUtils.isEmpty(desc)) {
                desc = "创建订单失败";
            }
            channel.nsdk.onPayCallback(NSdkStatusCode.PAY_FAILURE, desc);
        }

    }
}
