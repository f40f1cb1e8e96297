/*
 * Runs an account switch on the SDK's channel for the stored activity when run, so the switch can
 * be posted to another thread.
 */
package com.tordetix.nsdk;

import android.app.Activity;

class AccountSwitchRunnable implements Runnable
{
    final NSdk sdk;
    final Activity activity;

    AccountSwitchRunnable(final NSdk sdk, final Activity activity)
    {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.sdk.sdkChannel.accountSwitch(this.activity);
    }
}
