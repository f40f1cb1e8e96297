package com.prirotor.cs.sdk.bean;

/** One tile of the home page's common-question grid. */
public class NormalQuestionBean {
    public String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
