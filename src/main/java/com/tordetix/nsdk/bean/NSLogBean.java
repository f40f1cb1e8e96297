/*
 * Holds one log entry's message and device fields, all set through the constructor, and toJson
 * turns them into one JSON string.
 */
package com.tordetix.nsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One log line for the log server, with the device it came from.
 */
public class NSLogBean {
    public String msg;
    public String imei;
    public String ip;
    public String mac;
    public String model;
    public String osVersion;
    public String roleId;
    public String serverId;
    public String ext;
    public String account;

    public NSLogBean(String msg, String imei, String ip, String mac, String model, String osVersion, String roleId, String serverId,
            String ext, String account) {
        this.msg = msg;
        this.imei = imei;
        this.ip = ip;
        this.mac = mac;
        this.model = model;
        this.osVersion = osVersion;
        this.roleId = roleId;
        this.serverId = serverId;
        this.ext = ext;
        this.account = account;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Each field goes under a key of its own name. JSONObject.put with a null value
            // removes the key instead of writing null, so unset fields are absent from the output.
            json.put("msg", msg).put("imei", imei).put("ip", ip).put("mac", mac).put("model", model).put("osVersion", osVersion)
                    .put("roleId", roleId).put("serverId", serverId).put("ext", ext).put("account", account);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, and neither can occur with
            // literal keys and string values, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
