/*
 * Holds the interface style, a prefix that is added to image names.
 */
package com.yh.cs.sdk.common;

/**
 * 界面风格：图片名的前缀，默认风格没有前缀
 */
public class ConstantStyle {
    private static String interfaceStyle = "";

    public static String getInterfaceStyle() {
        return interfaceStyle;
    }
}
