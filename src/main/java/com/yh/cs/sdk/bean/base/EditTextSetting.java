/*
 * Holds public style fields for an input box; the constructor sets only width and height, enable
 * starts true, the rest start zero or null.
 */
package com.yh.cs.sdk.bean.base;

/**
 * 输入框的样式设置（尺寸与边距为像素，字号为设计单位）
 */
public class EditTextSetting {
    public String textColor;
    public boolean enable = true;
    public int layoutWidth;
    public int layoutHigh;
    public int marginTop;
    public int marginLeft;
    public int marginRight;
    public float textSize;
    public int maxInputLength;
    public String hint;

    public EditTextSetting(int width, int height) {
        this.layoutWidth = width;
        this.layoutHigh = height;
    }
}
