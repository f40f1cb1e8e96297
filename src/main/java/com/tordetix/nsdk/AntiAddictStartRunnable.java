/*
 * Tells the SDK's channel that the anti-addiction game session has started, when run.
 */
package com.tordetix.nsdk;

class AntiAddictStartRunnable implements Runnable
{
    final NSdk sdk;

    AntiAddictStartRunnable(final NSdk sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void run()
    {
        this.sdk.sdkChannel.setAntiAddictGameStart();
    }
}
