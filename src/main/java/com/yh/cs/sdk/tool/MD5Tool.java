package com.yh.cs.sdk.tool;

import java.security.MessageDigest;

public final class MD5Tool {
    /** 32 位小写十六进制的 MD5；编码或算法不可用时返回空串 */
    public static String calcMD5(String text, String charset) {
        try {
            byte[] m = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder();
            for (byte b : m) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
