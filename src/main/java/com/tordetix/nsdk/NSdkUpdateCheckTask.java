/*
 * Handles the forced-update check response, which comes before login. Login starts via
 * sdk.startToLogin when the request fails, when the code says there is no forced update, or when
 * the update code comes without a data object. When the update code comes with data, the fields
 * fill a new NSUpdateInfo on the SDK and ApkDownloader starts the update instead of login. A code
 * other than these two starts neither. Every parsed response also sets the report URL in ApiUrls
 * and the SDK's list of game IDs with closed reporting.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.tool.JsonRequestTask;
import com.tordetix.nsdk.update.ApkDownloader;
import com.tordetix.nsdk.update.ApkNameUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 强更检测回调
 */
class NSdkUpdateCheckTask extends JsonRequestTask
{
    final NSdk sdk;
    final Activity activity;

    /**
     * currentActivity goes to the request base class, while activity is the one handed to the
     * downloader.
     */
    NSdkUpdateCheckTask(final NSdk sdk, final Activity currentActivity, String url, Activity activity)
    {
        super(currentActivity, url);
        this.sdk = sdk;
        this.activity = activity;
    }

    /**
     * 处理请求异常信息
     */
    @Override
    protected void onHandleError(String message)
    {
        sdk.logger.error("doNsdkCheckUpdate-->onHandleError： " + message);
        // A failed request does not block the game: login goes on without update information.
        sdk.startToLogin();
    }

    /**
     * 成功的json Object
     */
    @Override
    protected void onHandleResult(JSONObject message) throws JSONException
    {
        sdk.logger.info("checkUpdate->message===" + message);
        //上报异步返回接口
        ApiUrls.data_reception_url = message.optString("url");
        String closeGames = message.optString("closeGames");
        //关闭上报的游戏ID
        closeGames = TextUtils.isEmpty(closeGames) ? "not_closeGames" : closeGames;
        //关闭上报的游戏ID列表
        sdk.reportGameIds = closeGames.split("\\|");

        String status = message.optString("code");
        if ("YHQG_001".equals(status))
        {
            sdk.logger.info("强更检测完毕，无强更！");
            sdk.startToLogin();
        }
        else if ("YHQG_000".equals(status))
        {
            // Both checks hold only when data is a JSON object; data that is a string or null
            // falls through to login.
            if (message.has("data") && null != message.optJSONObject("data"))
            {
                //下载新版本
                JSONObject data = message.optJSONObject("data");
                sdk.updateInfo = new NSUpdateInfo();
                sdk.updateInfo.verName = data.optString("versionName");
                sdk.updateInfo.pkgName = data.optString("packageName");
                sdk.updateInfo.pkgSize = data.optString("packageSize");
                sdk.updateInfo.updateInfos = data.optString("updateInfo");
                sdk.updateInfo.downloadUrl = data.optString("downloadUrl");
                sdk.updateInfo.setVerCode(data.optString("versionCode"));
                sdk.updateInfo.setPkgMd5(data.optString("packageMd5"));
                // The channel ID comes from the SDK's channel config, not from the response.
                sdk.updateInfo.setChannelId(sdk.channelConfig.channelId);
                //生成安装包文件名
                String apkName = ApkNameUtil.buildApkName("" + ApiUrls.appinfo.appId, "" + sdk.channelConfig.channelId, sdk.updateInfo.downloadUrl);
                sdk.updateInfo.setApkName(apkName);

                // This branch does not call startToLogin itself.
                ApkDownloader.getInstance().startUpdate(activity, sdk.updateInfo);
            }
            else
            {
                sdk.startToLogin();
            }
        }
    }
}
