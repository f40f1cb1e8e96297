package com.tordetix.nsdk.bean;

/**
 * One anti-addiction instruction from the indulge server (or a channel): the last two values are
 * the channel's trace id and its extra data.
 */
public class NSAntiAddictRet {
    public long id;
    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public String ruleFamily;
    public String traceId;
    public String ext;

    public NSAntiAddictRet(long id, int type, String title, String content, String url, int modal, String ruleFamily, String traceId, String ext) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.modal = modal;
        this.ruleFamily = ruleFamily;
        this.traceId = traceId;
        this.ext = ext;
    }

    public String getTraceId() {
        return traceId;
    }

    @Override
    public String toString() {
        return "NSAntiAddictRet{id=" + id + ", type=" + type + ", title=" + title + ", content=" + content + ", url=" + url
                + ", modal=" + modal + ", ruleFamily=" + ruleFamily + ", traceId=" + traceId + ", ext=" + ext + "}";
    }
}
