/*
 * Timer task that, on each run, posts RequestTimingRunnable to the UI thread of sdk.antiActivity.
 */
package com.tordetix.nsdk;

import java.util.TimerTask;

class RequestTimingTask extends TimerTask {
  RequestTimingTask(NSdk sdk) {
    this.sdk = sdk;
  }

  final NSdk sdk;

  public void run() {
    sdk.antiActivity.
            runOnUiThread(
                    new RequestTimingRunnable(this));
  }
}
