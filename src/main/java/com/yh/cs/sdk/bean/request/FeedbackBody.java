/*
 * Holds one serializable feedback record. The constructor sets the time, question and server id;
 * status and type stay 0 until their setters run. The details list starts empty and is returned
 * directly, so callers fill it through the getter, and FeedbackAdapter iterates it in list order.
 * USER is the role FeedbackAdapter treats as the asker.
 */
package com.yh.cs.sdk.bean.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条反馈记录：提交时间（yyyy-MM-dd HH:mm:ss）、问题摘要、服务端反馈 id，以及按时间排列的问答明细
 */
public class FeedbackBody implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String USER = "user";
    public static final String CUSTOMER_SERVICE = "customerService";

    private String feedbackTime;
    private String question;
    private String feedbackId;
    private int feedbackStatus;
    private int feedbackType;
    /**
     * The getter returns this list itself, so additions through it change the record. ArrayList is
     * serializable, which keeps the whole record serializable.
     */
    private List<FeedbackBodyDetails> feedbackBodyDetailsList = new ArrayList<FeedbackBodyDetails>();

    public FeedbackBody(String feedbackTime, String question, String feedbackId) {
        this.feedbackTime = feedbackTime;
        this.question = question;
        this.feedbackId = feedbackId;
    }

    public String getFeedbackTime() { return feedbackTime; }
    public String getFeedbackId() { return feedbackId; }
    public int getFeedbackStatus() { return feedbackStatus; }
    public void setFeedbackStatus(int feedbackStatus) { this.feedbackStatus = feedbackStatus; }
    public void setFeedbackType(int feedbackType) { this.feedbackType = feedbackType; }
    public List<FeedbackBodyDetails> getFeedbackBodyDetailsList() { return feedbackBodyDetailsList; }
}
