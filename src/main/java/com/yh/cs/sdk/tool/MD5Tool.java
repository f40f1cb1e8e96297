/*
 * Computes the MD5 of a string's bytes in a given charset, used for signing requests.
 */
package com.yh.cs.sdk.tool;

public final class MD5Tool {
    /** 32 位小写十六进制的 MD5（由客服 SDK 已有的 MD5Tool 计算）；编码不可用时返回空串 */
    public static String calcMD5(String text, String charset) {
        try {
            // A null text or an unknown charset also ends in the catch below and yields an empty
            // string.
            return com.prirotor.cs.sdk.utils.MD5Tool.calcMD5(text.getBytes(charset));
        } catch (Exception e) {
            return "";
        }
    }
}
