/*
 * Passes the stored activity and payment info to the SDK channel's pay call when run, so a payment
 * can start from a posted task.
 */
package com.tordetix.nsdk;

import android.app.Activity;

import com.tordetix.nsdk.bean.NSPayInfo;

class PayRunnable implements Runnable
{
    final NSdk sdk;
    final Activity activity;
    final NSPayInfo payInfo;

    PayRunnable(final NSdk sdk, final Activity activity, final NSPayInfo payInfo)
    {
        this.sdk = sdk;
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override
    public void run()
    {
        this.sdk.sdkChannel.pay(this.activity, this.payInfo);
    }
}
