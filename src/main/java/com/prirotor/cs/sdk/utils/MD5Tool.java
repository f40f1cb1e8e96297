/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or
 * an empty string if MD5 is unavailable.
 */
package com.prirotor.cs.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Tool {
  public static String calcMD5(byte[] bytes) {
    String str = "";

    try {
      MessageDigest md =MessageDigest.getInstance("MD5");
      md.update(bytes);
      byte[] m = md.digest();// 计算摘要

      StringBuffer sb = new StringBuffer();
      for (int offset = 0; offset < m.length; offset++) {
        int i = m[offset];

        // Java bytes are signed, so -1 becomes 255; values under 16 get a leading zero, so 10
        // gives 0a and every byte gives two characters.
        if (i < 0)
          i += 256;
        if (i < 16)
          sb.append("0");
        sb.append(Integer.toString(i, 16));
      }

      str = sb.toString();
    } catch (NoSuchAlgorithmException e) {
      // ignore
    }
    return str;
  }
}
