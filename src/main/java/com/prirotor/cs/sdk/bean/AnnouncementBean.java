/*
 * Holds the default announcement's title, text and time; the private fields have no setters and
 * are filled only by JSON parsing.
 */
package com.prirotor.cs.sdk.bean;

/** Reply of announcement/get/default; time in epoch ms. */
public class AnnouncementBean extends BaseResultBean {
    private String title;
    private String content;
    private long time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
