package com.tordetix.nsdk;

import android.app.Activity;

final class ExitActivityTask implements Runnable {
    final NSdk sdk;
    final Activity activity;

    ExitActivityTask(NSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void run() {
        // When no sdkChannel is set, exit is skipped without any callback.
        if (sdk.sdkChannel != null) {
            sdk.sdkChannel.exit(activity);
        }
    }
}
