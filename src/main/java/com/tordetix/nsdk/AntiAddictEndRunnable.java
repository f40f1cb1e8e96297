/*
 * Tells the SDK's channel that the anti-addiction game session has ended, when run.
 */
package com.tordetix.nsdk;

class AntiAddictEndRunnable implements Runnable
{
    final NSdk sdk;

    AntiAddictEndRunnable(final NSdk sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void run()
    {
        this.sdk.sdkChannel.setAntiAddictGameEnd();
    }
}
