/*
 * The game fills the public role fields, and toJson turns them into one JSON string. Every value
 * is a string, including the level and the times.
 */
package com.tordetix.nsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The game's role data handed to NSdk.submitGameInfo; roleCtime is a time stamp in seconds.
 */
public class NSRoleInfo {
    public String dataType;
    public String roleId;
    public String uid;
    public String roleName;
    public String roleLevel;
    public String zoneId;
    public String zoneName;
    public String roleCtime;
    public String roleLevelMtime;
    public String ext;
    public Map<String, String> extMap;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("dataType", dataType).put("roleId", roleId).put("uid", uid).put("roleName", roleName)
                    .put("roleLevel", roleLevel).put("zoneId", zoneId).put("zoneName", zoneName)
                    .put("roleCtime", roleCtime).put("roleLevelMtime", roleLevelMtime).put("ext", ext);
            // extMap is nested as its own JSON object only when it is set, so a null map leaves
            // the key out. Null plain fields are likewise dropped by put.
            if (extMap != null) {
                json.put("extMap", new JSONObject(extMap));
            }
        } catch (JSONException e) {
            // This cannot happen with literal keys and string values, so the exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
