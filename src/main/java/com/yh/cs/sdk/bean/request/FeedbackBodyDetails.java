/*
 * Holds one serializable line of a feedback conversation. Every constructor sets the role. The
 * four-argument overloads differ only in the type of the last argument: an int builds a question
 * line with summary and type, and a boolean builds a reply line with answer and default flag.
 * Recharge fields are filled only through setters.
 */
package com.yh.cs.sdk.bean.request;

import java.io.Serializable;

/**
 * 反馈明细：用户一行（问题描述，充值问题另有充值时间、金额、方式）或客服一行（回复）
 */
public class FeedbackBodyDetails implements Serializable {
    private static final long serialVersionUID = 1L;
    private String role;
    private String feedbackDateTime;
    private String questionSummary;
    /**
     * Stays 0 for reply lines. FeedbackAdapter compares it with Constants.TYPE_RECHARGE_QUESTION
     * to decide whether the recharge lines are shown.
     */
    private int feedbackType;
    private String answer;
    private boolean defaultFeedback;
    /**
     * These three stay null unless set; FeedbackAdapter displays them only for recharge-type user
     * lines.
     */
    private String rechargeDateTime;
    private String rechargeAmount;
    private String rechargeType;

    public FeedbackBodyDetails(String role) {
        this.role = role;
    }

    public FeedbackBodyDetails(String role, String time, String question, int type) {
        this(role);
        this.feedbackDateTime = time;
        this.questionSummary = question;
        this.feedbackType = type;
    }

    /**
     * Passing a literal true or false selects this reply overload; an int literal selects the
     * question overload above.
     */
    public FeedbackBodyDetails(String role, String time, String answer, boolean defaultFeedback) {
        this(role);
        this.feedbackDateTime = time;
        this.answer = answer;
        this.defaultFeedback = defaultFeedback;
    }

    public String getRole() { return role; }
    public String getFeedbackDateTime() { return feedbackDateTime; }
    public void setFeedbackDateTime(String feedbackDateTime) { this.feedbackDateTime = feedbackDateTime; }
    public String getQuestionSummary() { return questionSummary; }
    public void setQuestionSummary(String questionSummary) { this.questionSummary = questionSummary; }
    public int getFeedbackType() { return feedbackType; }
    public void setFeedbackType(int feedbackType) { this.feedbackType = feedbackType; }
    public String getAnswer() { return answer; }
    public void setAnswer(String answer) { this.answer = answer; }
    public boolean isDefaultFeedback() { return defaultFeedback; }
    /**
     * Takes a boxed Boolean so null is accepted: Boolean.TRUE.equals maps null and false to false,
     * and only TRUE to true.
     */
    public void setDefaultFeedback(Boolean defaultFeedback) { this.defaultFeedback = Boolean.TRUE.equals(defaultFeedback); }
    public String getRechargeDateTime() { return rechargeDateTime; }
    public void setRechargeDateTime(String rechargeDateTime) { this.rechargeDateTime = rechargeDateTime; }
    public String getRechargeAmount() { return rechargeAmount; }
    public void setRechargeAmount(String rechargeAmount) { this.rechargeAmount = rechargeAmount; }
    public String getRechargeType() { return rechargeType; }
    public void setRechargeType(String rechargeType) { this.rechargeType = rechargeType; }
}
