/*
 * Adds one to sdk.spentSeconds and reposts sdk.timingTicker one second later; ten ticks add 10.
 */
package com.tordetix.nsdk;

final class TimerTickTask implements Runnable {
    final NSdk sdk;

    TimerTickTask(NSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        sdk.spentSeconds = sdk.spentSeconds + 1;
        sdk.timingHandler.postDelayed(sdk.timingTicker, 1000L);
    }
}
