package com.tordetix.nsdk;

final class TimerTickTask implements Runnable {
    final NSdk sdk;

    TimerTickTask(NSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        sdk.antiTimeSpent = sdk.antiTimeSpent + 1;
        sdk.antiAddictHandler.postDelayed(sdk.antiTimingRunnable, 1000L);
    }
}
