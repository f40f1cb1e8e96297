package com.tordetix.nsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VIP server's request: the channel session id and the channel it was given for.
 */
public class NSVipReqBean {
    public String toJson(String sid, String channel) {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid).put("channel", channel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
