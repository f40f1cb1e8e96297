/*
 * Singleton wrapper around android.util.Log, tagged with Constants.TAG; verbose output is written
 * only in debug mode, while error, warning and info output is always written.
 */
package com.prirotor.cs.sdk.utils;

import android.util.Log;

import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.Mode;

public final class YhSdkLog {
  private static YhSdkLog log = null;
  /**
   * Read once when the singleton is built, so a later change to Constants.mode has no effect on
   * it.
   */
  private boolean isDebug = Constants.mode == Mode.debug;

  private YhSdkLog() {

  }

  public static YhSdkLog getInstance() {
    if (log == null) {
      log = new YhSdkLog();
    }
    return log;
  }

  public void e(String msg) {
    Log.e(Constants.TAG, msg);
    if (!isDebug) {
      return;
    }
  }

  public void e(String msg, Throwable throwable) {
    Log.e(Constants.TAG, msg, throwable);
    if (!isDebug) {
      return;
    }
  }

  public void v(String msg) {
    if (!isDebug) {
      return;
    }
    Log.v(Constants.TAG, msg);
  }

  public void v(String msg, Throwable throwable) {
    if (!isDebug) {
      return;
    }
    Log.v(Constants.TAG, msg, throwable);
  }

  public void w(String msg) {
    Log.w(Constants.TAG, msg);
  }

  public void w(String msg, Throwable throwable) {
    Log.w(Constants.TAG, msg, throwable);
  }

  public void i(String msg) {
    Log.i(Constants.TAG, msg);
  }

  public void i(String msg, Throwable throwable) {
    Log.i(Constants.TAG, msg, throwable);
  }
}
