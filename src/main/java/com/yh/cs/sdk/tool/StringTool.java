/*
 * Counts null and zero-length strings as empty; whitespace counts as content.
 */
package com.yh.cs.sdk.tool;

public class StringTool {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
