package com.tordetix.nsdk.tool;

import android.util.Base64;

/**
 * Decodes the config file's Base64 values (appid, appkey, ext).
 */
public final class Base64Decoder {
    private Base64Decoder() {
    }

    /** Throws IllegalArgumentException when the text is not Base64 (padded, standard alphabet). */
    public static byte[] decode(String text) {
        if (text.length() % 4 != 0 || !text.matches("[A-Za-z0-9+/]*={0,2}")) {
            throw new IllegalArgumentException("not Base64: " + text);
        }
        return Base64.decode(text, Base64.DEFAULT);
    }
}
