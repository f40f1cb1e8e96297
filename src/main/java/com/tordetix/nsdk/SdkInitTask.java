package com.tordetix.nsdk;

import android.app.Activity;

final class SdkInitTask implements Runnable {
    final NSdk sdk;
    final Activity activity;

    SdkInitTask(NSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void run() {
        // sdkChannel and channelConfig must already be set, or this call throws.
        this.sdk.sdkChannel.init(activity, this.sdk.channelConfig.params, this.sdk.savedInstanceState);
    }
}
