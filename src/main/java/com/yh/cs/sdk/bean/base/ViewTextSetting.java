/*
 * Holds public style fields for a text label; the constructor sets only width and height, and
 * enable starts true.
 */
package com.yh.cs.sdk.bean.base;

/**
 * 文字标签的样式设置（尺寸与边距为像素，字号为设计单位）
 */
public class ViewTextSetting {
    public boolean enable = true;
    public String textColor;
    public String text;
    public int layoutWidth;
    public int layoutHigh;
    public int marginLeft;
    public int marginTop;
    public float textSize;

    public ViewTextSetting(int width, int height) {
        this.layoutWidth = width;
        this.layoutHigh = height;
    }
}
