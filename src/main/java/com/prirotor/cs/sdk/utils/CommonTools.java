/*
 * Reports whether this call came under one second after the previous one; every call, fast or not,
 * resets the stored time.
 */
package com.prirotor.cs.sdk.utils;

/**
 * 防止快速点击
 *
 */
public class CommonTools {
  private static long lastClickTime;
  public static boolean isFastClick() {
    long time = System.currentTimeMillis();
    long timeD = time - lastClickTime;
    lastClickTime = time;
    if (timeD < 1000) {
      return true;
    }
    return false;
  }

}
