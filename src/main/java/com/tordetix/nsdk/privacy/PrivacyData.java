/*
 * Holds the privacy server's reply as its setters store it. Only the policies and the raw content
 * can be read back; the other fields are write-only here.
 */
package com.tordetix.nsdk.privacy;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy server's answer.
 */
public class PrivacyData {
    private String status;
    private String msg;
    private String version;
    private String title;
    private String content;
    private int type;
    /**
     * The lists start empty, so getPolicies returns null only after setPolicies has been given
     * null.
     */
    private List<PrivacyPolicy> policies = new ArrayList<>();
    private List<InfoItem> modules = new ArrayList<>();
    private List<ButtonItem> buttons = new ArrayList<>();

    public List<PrivacyPolicy> getPolicies() {
        return policies;
    }

    /** The privacy text as the server gave it. */
    public String getDefaultContent() {
        // Returns the value setContent stored, with no processing.
        return content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it are visible through
     * getPolicies.
     */
    public void setPolicies(List<PrivacyPolicy> policies) {
        this.policies = policies;
    }

    public void setModules(List<InfoItem> modules) {
        this.modules = modules;
    }

    public void setButtons(List<ButtonItem> buttons) {
        this.buttons = buttons;
    }
}
