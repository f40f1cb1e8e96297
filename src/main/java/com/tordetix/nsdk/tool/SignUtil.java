package com.tordetix.nsdk.tool;

import java.security.MessageDigest;

/**
 * Signs a request's text: the MD5 digest of its bytes, as lower-case hex.
 */
public final class SignUtil {
    private SignUtil() {
    }

    public static String sign(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
