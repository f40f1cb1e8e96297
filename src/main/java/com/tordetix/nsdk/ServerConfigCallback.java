/*
 * Handles the JSON reply of a server configuration request. On success it logs the object and
 * copies each server address from its keys into the static ApiUrls fields; on an error it only
 * logs a warning.
 */
package com.tordetix.nsdk;

import android.app.Activity;

import com.tordetix.nsdk.tool.JsonRequestTask;
import com.tordetix.nsdk.tool.Logger;

import org.json.JSONException;
import org.json.JSONObject;

//配置获取回调
class ServerConfigCallback extends JsonRequestTask {
  ServerConfigCallback(ChannelConfig channelConfig, Activity activity, String url) {
    super(activity, url);
    this.channelConfig = channelConfig;
  }

  final ChannelConfig channelConfig;

  protected void onHandleError(String error) {
    // 网络错误
    Logger.getInstance().warn("getRequestUrl-->onHandleError： " + error);
  }

  protected void onHandleResult(JSONObject jsonObject)
          throws JSONException {
    // 请求成功
    Logger.getInstance().debug("获取服务端配置地址===" + jsonObject);
    // optString returns "" for a missing key, so an absent key overwrites its field with an empty
    // string instead of keeping the old value.
    ApiUrls.vipServer = jsonObject.optString("NSVipServer");
    ApiUrls.accountServer = jsonObject.optString("NSAccountServer");
    ApiUrls.payServer = jsonObject.optString("NSPayServer");
    ApiUrls.h5Server = jsonObject.optString("NSH5Server");
    ApiUrls.updateServer = jsonObject.optString("NSUpdate");
    ApiUrls.logReportServer = jsonObject.optString("NSLogReport");
    ApiUrls.NSRealName = jsonObject.optString("REALNAMENAME");
    // YYURL takes the same value just read for NSRealName.
    ApiUrls.YYURL = ApiUrls.NSRealName;
    ApiUrls.NSIndulge = jsonObject.optString("NSIndulge");
  }
}
