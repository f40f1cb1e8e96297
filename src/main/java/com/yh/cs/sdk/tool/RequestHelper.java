/*
 * Holds the customer-service server paths, a signing key and per-session data in static fields,
 * and builds MD5 request signatures from them. Each signature joins its inputs and then key before
 * hashing, so changing key or the order of the inputs changes every signature the server checks.
 */
package com.yh.cs.sdk.tool;

import com.yh.cs.sdk.bean.request.UserInformationParams;

import org.json.JSONObject;

/**
 * 客服服务端的地址、接口路径、签名与会话数据
 */
public class RequestHelper {
    /** 服务地址：initSDKWithGameId 在前面加上 serviceURL */
    public static String SERVER_URL = "/SDKServer/SDK";
    public static String ACCESS = "/access/access";
    public static String FEEDBACKSTATUSQUERY = "/feedBack/feedBackStatusQuery";
    public static String PLAYERREPORT = "/report/playerReport";
    public static String ACCESSCOLLECT = "/access/accessCollect";
    public static String FAQQA = "/faq/faqQA";
    /** 截图请求码的前缀（10263、10265、10266） */
    public static String YHCSSDK_KEY = "1026";
    /** 签名密钥 */
    public static String key = "YhCsSdkSignKey";
    /** 接入（ACCESS）返回的 result：token、faq、historyList、questionAnswersSwitch */
    public static JSONObject access;
    /**
     * Null until setUserInformation is called; getUserInformation returns whatever was last set.
     */
    private static UserInformationParams userInformation;

    public static UserInformationParams getUserInformation() {
        return userInformation;
    }

    public static void setUserInformation(UserInformationParams userInformation) {
        RequestHelper.userInformation = userInformation;
    }

    /** 接入签名：gameId、channelId、serverId、roleId、设备号依次相连，再接密钥，取 MD5 */
    public static String getAccessSign(int gameId, int channelId, String serverId, String roleId, String imei) {
        // The leading empty string makes + join text instead of adding the two ints: gameId 12 and
        // channelId 3 give "123…", not 15.
        return MD5Tool.calcMD5("" + gameId + channelId + serverId + roleId + imei + key, "UTF-8");
    }

    /** 通用签名：token 接密钥，取 MD5 */
    public static String getCommonSign(String token) {
        return MD5Tool.calcMD5(token + key, "UTF-8");
    }
}
