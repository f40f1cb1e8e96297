/*
 * Shared request parameters for the customer-service server's endpoints. Each setter writes one
 * field into the inherited map, and only the fields a caller sets are sent. The task posts them as
 * an encoded form or as multipart text parts. Getters for token, feedBackId, message and type let
 * later steps read back values that were already set.
 */
package com.yh.cs.sdk.bean.request;

import com.yh.cs.sdk.tool.HttpAsyncTask;

/**
 * 客服服务端各接口的请求参数
 */
public class ServerRequestParams extends HttpAsyncTask.HttpParams {
    public void setGameId(int gameId) { put("gameId", gameId); }
    public void setChannelId(int channelId) { put("channelId", channelId); }
    public void setServerId(String serverId) { put("serverId", serverId); }
    public void setRoleId(String roleId) { put("roleId", roleId); }
    public void setSystemType(int systemType) { put("systemType", systemType); }
    public void setIdfa(String idfa) { put("idfa", idfa); }
    public void setSign(String sign) { put("sign", sign); }
    public void setHistory(String history) { put("history", history); }
    public void setToken(String token) { put("token", token); }
    /**
     * Null when no token was set, or when setToken(null) removed it.
     */
    public String getToken() { return (String) get("token"); }
    public void setFeedBackId(String feedBackId) { put("feedBackId", feedBackId); }
    public String getFeedBackId() { return (String) get("feedBackId"); }
    public void setAccessData(String accessData) { put("accessData", accessData); }
    public void setFaqCase(String faqCase) { put("faqCase", faqCase); }
    public void setRobotCase(String robotCase) { put("robotCase", robotCase); }
    public void setId(int id) { put("id", id); }
    public void setMessage(String message) { put("message", message); }
    public String getMessage() { return (String) get("message"); }
    public void setPhone(String phone) { put("phone", phone); }
    public void setType(int type) { put("type", type); }
    /**
     * Unboxes the stored Integer, so calling this before setType throws NullPointerException
     * rather than returning a default.
     */
    public int getType() { return (Integer) get("type"); }
    public void setAccount(String account) { put("account", account); }
    public void setRoleName(String roleName) { put("roleName", roleName); }
    public void setModel(String model) { put("model", model); }
    /**
     * A null vipLev removes the field, unlike the int setters above, which always store a value.
     */
    public void setVipLev(Integer vipLev) { put("vipLev", vipLev); }
    public void setContent(String content) { put("content", content); }
}
