/*
 * Posted to the UI thread by RequestTimingTask; it calls the SDK's requestTiming with 0.
 */
package com.tordetix.nsdk;

class RequestTimingRunnable implements Runnable {
  RequestTimingRunnable(RequestTimingTask task) {
    this.task = task;
  }

  final RequestTimingTask task;

  public void run() {
    task.sdk.
            requestTiming(0);
  }
}
