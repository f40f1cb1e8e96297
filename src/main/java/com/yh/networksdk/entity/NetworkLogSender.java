/*
 * Sends pipe-joined log bodies to a collection URL. sendNetworkLog and sendHttpsNetworkLog check
 * the URL, then start one new thread per call running LogHttpTask or LogHttpsTask. Those tasks
 * build the body and call back into sendLog or sendHttpsLog for the blocking POST. Every method
 * catches all exceptions and only logs them, so callers never see a failure and get no result
 * back.
 */
package com.yh.networksdk.entity;

import android.text.TextUtils;

import com.yh.networksdk.utils.HttpClient;
import com.yh.networksdk.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkLogSender {
    /**
     * 通过http协议发送Log数据
     */
    public static void sendLog(final String body, String serverUrl) {
        try {

            // The payload is a JSON array holding one object: "body" is the joined log line, and
            // "headers" carries two fixed string values.
            JSONObject headers = new JSONObject();
            headers.put("versions", "Android");
            headers.put("project", "yh01_zyy");

            JSONObject obj = new JSONObject();
            obj.put("body", body);
            obj.put("headers", headers);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(obj);
            String param = jsonArray.toString();
            LogUtils.getInstance().i("sendLog post:" + serverUrl + ",param:" + param);
            // Blocks the calling thread until HttpClient returns, which is why the two network-log
            // methods run this on a new thread.
            HttpClient.HttpResult result = HttpClient.post(serverUrl, param);
            // A null result is only logged; nothing is retried.
            if (result == null) {
                LogUtils.getInstance().e("sendLog result is null");
            } else {
                LogUtils.getInstance().i("sendLog run result ：" + result.statusCode + "," + result.body);
            }
        } catch (Exception e) {
            LogUtils.getInstance().e("sendLog run error : " + e.getMessage(), e);
        }
    }

    public static void sendNetworkLog(String logUrl, String serverIp, String serverType, String serverId
            , String userAccount, String roleId, String gameId) {
        try {
            // An empty or null URL returns before any thread starts, so no log record is built.
            if (TextUtils.isEmpty(logUrl)) {
                LogUtils.getInstance().e("sendHttpNetworkLog error : logUrl is empty");
                return;
            }
            // Each call creates and starts its own unnamed thread, so N calls in quick succession
            // give up to N posts in flight at once.
            new Thread(new LogHttpTask(serverIp, serverType, serverId, userAccount, roleId, gameId, logUrl)).start();
        } catch (Exception e) {
            LogUtils.getInstance().e("sendHttpNetworkLog error : " + e.getMessage(), e);
        }
    }

    /**
     * 通过https协议发送Log数据
     */
    public static void sendHttpsLog(final String body, String serverUrl) {
        try {

            JSONObject headers = new JSONObject();
            headers.put("versions", "Android");
            headers.put("project", "yh01_zyy");

            JSONObject obj = new JSONObject();
            obj.put("body", body);
            obj.put("headers", headers);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(obj);
            String param = jsonArray.toString();
            LogUtils.getInstance().i("sendLogHttps post:" + serverUrl + ",param:" + param);
            // Same payload as sendLog; only the HttpClient call differs.
            HttpClient.HttpResult result = HttpClient.postHttps(serverUrl, param);
            if (result == null) {
                LogUtils.getInstance().e("sendLogHttps result is null");
            } else {
                LogUtils.getInstance().i("sendLogHttps run result ：" + result.statusCode + "," + result.body);
            }
        } catch (Exception e) {
            LogUtils.getInstance().e("sendLogHttps run error : " + e.getMessage(), e);
        }
    }

    public static void sendHttpsNetworkLog(String logUrl, String serverIp, String serverType, String serverId
            , String userAccount, String roleId, String gameId) {
        try {
            if (TextUtils.isEmpty(logUrl)) {
                LogUtils.getInstance().e("sendHttpsNetworkLog error : logUrl is empty");
                return;
            }
            new Thread(new LogHttpsTask(serverIp, serverType, serverId, userAccount, roleId, gameId, logUrl)).start();
        } catch (Exception e) {
            LogUtils.getInstance().e("sendHttpNetworkLog error : " + e.getMessage(), e);
        }
    }
}
