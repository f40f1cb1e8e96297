package com.tordetix.nsdk.privacy;

/**
 * One policy named in the privacy text: its code is the placeholder the text holds for it, its
 * name the title shown there.
 */
public class PrivacyPolicy {
    private String code;
    private int id;
    private String name;
    private String url;
    private String version;

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return name;
    }

    public String getPlaceholder() {
        return code;
    }
}
