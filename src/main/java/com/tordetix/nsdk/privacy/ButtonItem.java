/*
 * Plain bean for one dialog button. PrivacyDialog sorts the buttons by index, uses highLight to
 * choose the filled style and shows name as the label.
 */
package com.tordetix.nsdk.privacy;

/**
 * One button of the privacy dialog; type 1 agrees, any other declines.
 */
public class ButtonItem {
    private boolean highLight;
    private int index;
    /**
     * A type other than 1 becomes the dialog's result state as its decimal text; for example, type
     * 2 gives "2".
     */
    private int type;
    private String name;

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
