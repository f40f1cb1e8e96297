/*
 * Holds a fixed question and answer pair. The two button flags start false and can be set
 * afterwards, for example to show feedback or consult buttons under an answer.
 */
package com.yh.cs.sdk.bean.request;

/**
 * 常见问题的一问一答
 */
public class CommonQuestion {
    private String question;
    private String answer;
    private boolean showFeedbackBtn;
    private boolean showConsultBtn;

    public CommonQuestion(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() { return question; }
    public String getAnswer() { return answer; }
    public boolean isShowFeedbackBtn() { return showFeedbackBtn; }
    public void setShowFeedbackBtn(boolean showFeedbackBtn) { this.showFeedbackBtn = showFeedbackBtn; }
    public boolean isShowConsultBtn() { return showConsultBtn; }
    public void setShowConsultBtn(boolean showConsultBtn) { this.showConsultBtn = showConsultBtn; }
}
