package com.prirotor.cs.sdk.bean;

/** One bubble of the chat page: type 0 = the player's question, 1 = the answer. */
public class ChatBean {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
