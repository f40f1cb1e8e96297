/*
 * Parses the data-privacy reply on the handler's thread. A YHGP_000 status is turned into three
 * lists: buttons, info modules and policies. These lists and the text fields are copied into
 * sdk.privacyData and the privacy dialog, and then getPoliciesList and getPriciesVersion are
 * called. Any other outcome falls back to the permission check.
 */
package com.tordetix.nsdk;

import android.util.Log;

import com.tordetix.nsdk.privacy.ButtonItem;
import com.tordetix.nsdk.privacy.InfoItem;
import com.tordetix.nsdk.privacy.PrivacyPolicy;
import com.tordetix.nsdk.tool.HttpResult;
import com.tordetix.nsdk.tool.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class DataPrivacyResponseTask implements Runnable {
    private final DataPrivacyThread parent;
    private final HttpResult response;

    DataPrivacyResponseTask(DataPrivacyThread dataPrivacyThread, HttpResult response) {
        this.parent = dataPrivacyThread;
        this.response = response;
    }

    /**
     * Only status YHGP_000 fills privacyData and privacyDialog. Any other status, and any
     * exception, calls checkPermissionTag instead.
     */
    @Override
    public void run() {
        try {
            // The HTTP status code is not checked; only the body's status field decides the
            // branch.
            JSONObject resultJson = new JSONObject(response.body);
            // optString returns an empty string for a missing status, so the status test fails
            // instead of throwing.
            String resultStatus = resultJson.optString("status");
            Log.e("NSdk", "run:status---> " + resultStatus);
            if (resultStatus.equals("YHGP_000")) {
                String msg = resultJson.optString("msg");
                String version = resultJson.optString("version");
                String title = resultJson.optString("title");
                String content = resultJson.optString("content");
                // optInt yields 0 when type is absent.
                int type = resultJson.optInt("type");
                /* 按钮数据解析 */
                List<ButtonItem> listBeans = new ArrayList<>();
                // Button fields are read with opt* calls, so a missing name, index or type becomes
                // an empty string, 0 or false instead of an error.
                JSONArray buttons = resultJson.optJSONArray("buttons");
                for (int i = 0; i < buttons.length(); i++) {
                    JSONObject json = buttons.getJSONObject(i);
                    ButtonItem button = new ButtonItem();
                    boolean highLight = json.optBoolean("highLight");
                    int index = json.optInt("index");
                    int bType = json.optInt("type");
                    String bName = json.optString("name");
                    button.setHighLight(highLight);
                    button.setIndex(index);
                    button.setType(bType);
                    button.setName(bName);
                    listBeans.add(button);
                }
                /* 弹框信息解析 */
                List<InfoItem> infoItems = new ArrayList<>();
                // Modules and policies use get* calls, so one missing array or field throws
                // JSONException and the whole reply goes to the catch block.
                JSONArray jsonArray = resultJson.getJSONArray("modules");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject module = jsonArray.getJSONObject(i);
                    InfoItem infoItem = new InfoItem();
                    String modulesContent = module.getString("content");
                    String icon = module.getString("icon");
                    int index = module.getInt("index");
                    String modulesName = module.getString("name");
                    infoItem.setContent(modulesContent);
                    infoItem.setIcon(icon);
                    infoItem.setIndex(index);
                    infoItem.setName(modulesName);
                    infoItems.add(infoItem);
                }
                /* 协议解析 */
                List<PrivacyPolicy> policyList = new ArrayList<>();
                JSONArray policies = resultJson.getJSONArray("policies");
                for (int i = 0; i < policies.length(); i++) {
                    JSONObject policyJson = policies.getJSONObject(i);
                    PrivacyPolicy policy = new PrivacyPolicy();
                    // Each policy needs all five fields, and id must convert to an int for getInt.
                    String pCode = policyJson.getString("code");
                    int pId = policyJson.getInt("id");
                    String pName = policyJson.getString("name");
                    String pUrl = policyJson.getString("url");
                    String pVersion = policyJson.getString("version");
                    policy.setCode(pCode);
                    policy.setId(pId);
                    policy.setName(pName);
                    policy.setUrl(pUrl);
                    policy.setVersion(pVersion);
                    policyList.add(policy);
                }
                // The data and dialog are updated only after all three lists have parsed, so a
                // failed parse leaves their earlier state untouched.
                parent.sdk.privacyData.setStatus(resultStatus);
                parent.sdk.privacyData.setMsg(msg);
                parent.sdk.privacyData.setVersion(version);
                parent.sdk.privacyData.setTitle(title);
                parent.sdk.privacyData.setContent(content);
                parent.sdk.privacyData.setType(type);
                parent.sdk.privacyData.setPolicies(policyList);
                parent.sdk.privacyData.setModules(infoItems);
                parent.sdk.privacyData.setButtons(listBeans);
                // Content and version are also stored directly on the sdk, apart from
                // privacyData.
                parent.sdk.privacyContent = content;
                parent.sdk.privacyVersion = version;
                parent.sdk.privacyDialog.setTitle(title);
                // The dialog is filled in two parts around getPoliciesList, and getPriciesVersion
                // runs only after the buttons and modules are set.
                parent.sdk.getPoliciesList();
                parent.sdk.privacyDialog.setButtons(listBeans);
                parent.sdk.privacyDialog.setModules(infoItems);
                parent.sdk.getPriciesVersion(parent.sdk.initContext);
            } else {
                // A status other than YHGP_000 skips the privacy dialog and goes straight to the
                // permission check for the current activity.
                parent.sdk.checkPermissionTag(parent.sdk.currentActivity);
            }
        } catch (Exception e) {
            // The stack trace is logged as a warning before the same fallback, so parse errors are
            // recorded but not reported to any listener.
            Logger.getInstance().warn(NSdk.getExceptionStack(e));
            parent.sdk.checkPermissionTag(parent.sdk.currentActivity);
            e.printStackTrace();
        }
    }
}
