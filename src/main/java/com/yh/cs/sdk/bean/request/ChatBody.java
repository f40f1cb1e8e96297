/*
 * Holds one chat entry. Text, time and role are fixed at construction, while the display flags can
 * change later. IntelligentRobortAdapter reads these flags to choose the row's parts, and after a
 * rating tap it clears showEvaluate and sets showTip. showHistoryLine starts false and changes
 * only through its setter.
 */
package com.yh.cs.sdk.bean.request;

import android.content.Context;

/**
 * 智能客服的一条聊天：内容、时间、角色（"user" 或 "robot"）。
 * showEvaluate：新的机器人回答显示“有帮助/无帮助”；showTime：显示时间；showTip：显示感谢提示。
 */
public class ChatBody {
    private String text;
    private String time;
    private String role;
    private boolean showEvaluate;
    private boolean showTime;
    private boolean showTip;
    private boolean showHistoryLine;

    /**
     * The context argument is accepted but not stored or used.
     */
    public ChatBody(String text, String time, String role, Context context, boolean showEvaluate, boolean showTime, boolean showTip) {
        this.text = text;
        this.time = time;
        this.role = role;
        this.showEvaluate = showEvaluate;
        this.showTime = showTime;
        this.showTip = showTip;
    }

    public String getText() { return text; }
    public String getTime() { return time; }
    public String getRole() { return role; }
    public boolean isShowEvaluate() { return showEvaluate; }
    public void setShowEvaluate(boolean showEvaluate) { this.showEvaluate = showEvaluate; }
    public boolean isShowTime() { return showTime; }
    public boolean isShowTip() { return showTip; }
    public void setShowTip(boolean showTip) { this.showTip = showTip; }
    public boolean isShowHistoryLine() { return showHistoryLine; }
    public void setShowHistoryLine(boolean showHistoryLine) { this.showHistoryLine = showHistoryLine; }
}
