/*
 * Request parameters for a player's online report of another player. Each setter stores one named
 * field in the inherited parameter map, and the request task later sends that map as form fields
 * or multipart text parts. Fields that are never set are not sent. The few getters read back the
 * values that other code needs, such as the ids used when signing or when building a cache key.
 */
package com.yh.cs.sdk.bean.request;

import com.yh.cs.sdk.tool.HttpAsyncTask;

/**
 * 玩家在线举报的请求参数
 */
public class OnlineReportOffenseParams extends HttpAsyncTask.HttpParams {
    public void setType(int type) { put("type", type); }
    /**
     * Returns null when type was never set. The map holds the boxed Integer that setType put
     * there.
     */
    public Integer getType() { return (Integer) get("type"); }
    public void setReportChannel(int reportChannel) { put("reportChannel", reportChannel); }
    public void setByReportAccount(String byReportAccount) { put("byReportAccount", byReportAccount); }
    public void setByReportId(String byReportId) { put("byReportId", byReportId); }
    public void setByReportName(String byReportName) { put("byReportName", byReportName); }
    public void setByReportLev(int byReportLev) { put("byReportLev", byReportLev); }
    public void setByReportPhone(String byReportPhone) { put("byReportPhone", byReportPhone); }
    public void setByReportVip(int byReportVip) { put("byReportVip", byReportVip); }
    public void setReportName(String reportName) { put("reportName", reportName); }
    public void setReportVip(int reportVip) { put("reportVip", reportVip); }
    public void setReportContent(String reportContent) { put("reportContent", reportContent); }
    public void setIdfa(String idfa) { put("idfa", idfa); }
    /**
     * Passing null removes gameId from the map, so the field is left out of the request instead of
     * being sent as "null".
     */
    public void setGameId(Integer gameId) { put("gameId", gameId); }
    /**
     * Null when unset or cleared. The setters for channelId, serverId and roleId below behave the
     * same way.
     */
    public Integer getGameId() { return (Integer) get("gameId"); }
    public void setChannelId(Integer channelId) { put("channelId", channelId); }
    public Integer getChannelId() { return (Integer) get("channelId"); }
    public void setServerId(String serverId) { put("serverId", serverId); }
    public String getServerId() { return (String) get("serverId"); }
    public void setRoleId(String roleId) { put("roleId", roleId); }
    public String getRoleId() { return (String) get("roleId"); }
    public void setSign(String sign) { put("sign", sign); }
}
