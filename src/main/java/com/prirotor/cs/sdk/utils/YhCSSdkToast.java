/*
 * Shows one reusable long toast at a time and schedules its own cancellation, first moving any
 * call made off the main thread onto the main thread.
 */
package com.prirotor.cs.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class YhCSSdkToast {
  private static YhCSSdkToast instance = null;
  private Toast toast = null;
  /**
   * Bound to the main looper: a toast shown from another thread is handed to it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Cancels and drops the toast so the next show builds a fresh one.
   */
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      if (toast != null) {
        toast.cancel();
        toast = null;
      }
    }
  };

  public static YhCSSdkToast getInstance() {
    if (instance == null) {
      instance = new YhCSSdkToast();
    }
    return instance;
  }

  private YhCSSdkToast() {
  }

  public void show(final Context context, final String msg) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          show(context, msg);
        }
      });
      return;
    }
    // Clears the pending cancel so an earlier timer cannot cut short this message.
    handler.removeCallbacks(runnable);
    if (toast == null) {
      toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
    } else {
      toast.setText(msg);
    }
    long duration = 2000;
    if (!TextUtils.isEmpty(msg)) {
      // Integer division adds one second per full ten characters: a 25-character message gives
      // 2000 + 2 * 1000 = 4000 ms.
      duration += msg.length() / 10 * 1000;
    }
    handler.postDelayed(runnable, duration);
    toast.show();
  }
}
