/*
 * Callers set the Builder's public fields and call build. The bean keeps that Builder itself, not
 * a copy, so later changes to the Builder show up in toJson. toJson writes the fourteen fields
 * under their own names, with serverId and money as JSON numbers.
 */
package com.tordetix.nsdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay server's order and sign request, built through its Builder; money is in fen.
 */
public class NSignReqBean {
    private final Builder builder;

    private NSignReqBean(Builder builder) {
        this.builder = builder;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // String fields left null are dropped from the JSON by put, while the int fields
            // default to 0 and are always written.
            json.put("userId", builder.userId).put("serverId", builder.serverId).put("roleId", builder.roleId)
                    .put("money", builder.money).put("itemSubject", builder.itemSubject).put("itemBody", builder.itemBody)
                    .put("privateField", builder.privateField).put("giftId", builder.giftId).put("extend", builder.extend)
                    .put("ip", builder.ip).put("imei", builder.imei).put("mac", builder.mac).put("model", builder.model)
                    .put("osVersion", builder.osVersion);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static class Builder {
        public String userId;
        public int serverId;
        public String roleId;
        public int money;
        public String itemSubject;
        public String itemBody;
        public String privateField;
        public String giftId;
        public String extend;
        public String ip;
        public String imei;
        public String mac;
        public String model;
        public String osVersion;

        /**
         * Each build call wraps the same Builder, so two beans built from one Builder share its
         * values.
         */
        public NSignReqBean build() {
            return new NSignReqBean(this);
        }
    }
}
