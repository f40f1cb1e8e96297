/*
 * Carries one HTTP result back to the SDK that sent an anti-addiction request. Status 200 hands
 * the result to parseAntiCallBackData under the request's name; any other status is only logged.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.tool.HttpResult;

import java.net.HttpURLConnection;

// 回调通知
class AntiResponseRunnable implements Runnable {
  AntiResponseRunnable(AntiAddictRequestThread postThread, HttpResult result) {
    this.owner = postThread;
    this.response = result;
  }

  final AntiAddictRequestThread owner;
  final HttpResult response;

  public void run() {
    if (this.response.statusCode == HttpURLConnection.HTTP_OK) {
      owner.sdk.parseAntiCallBackData(owner.requestName, response);

    } else {
      owner.sdk.logger.debug(
              owner.requestName + "-->网络响应状态码： " + this.response.statusCode
                      + "响应信息：" + this.response.body);
    }
  }
}
