/*
 * Plain bean for one module. PrivacyDialog sorts the modules by index and shows each name as a
 * heading above its content.
 */
package com.tordetix.nsdk.privacy;

/**
 * One information module of the privacy dialog (what is collected and why).
 */
public class InfoItem {
    private String content;
    /**
     * icon can be set but has no getter, so the dialog shows no icon.
     */
    private String icon;
    private int index;
    private String name;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
