/*
 * The caller fills the public fields, and toJson serializes them under identical keys; every value
 * is a string.
 */
package com.tordetix.nsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user and role data sent to the data-reception server.
 */
public class UserGameInfo {
    public String serverId;
    public String userAccount;
    public String userId;
    public String roleId;
    public String registerChannel;
    public String loginChannel;
    public String registerTime;
    public String gameId;
    public String gameVersion;
    public String sdkVersion;
    public String gameClientVersion;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Null fields are left out of the output instead of being written as null.
            json.put("serverId", serverId).put("userAccount", userAccount).put("userId", userId).put("roleId", roleId)
                    .put("registerChannel", registerChannel).put("loginChannel", loginChannel)
                    .put("registerTime", registerTime).put("gameId", gameId).put("gameVersion", gameVersion)
                    .put("sdkVersion", sdkVersion).put("gameClientVersion", gameClientVersion);
        } catch (JSONException e) {
            // This cannot happen with literal keys and string values; it is rethrown unchecked so
            // toJson needs no throws clause.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
