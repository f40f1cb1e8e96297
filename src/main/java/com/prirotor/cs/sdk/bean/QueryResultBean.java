package com.prirotor.cs.sdk.bean;

/** Reply of the two automatic-answer requests. */
public class QueryResultBean extends BaseResultBean {
    private String result;

    public String getResult() {
        return result;
    }
}
