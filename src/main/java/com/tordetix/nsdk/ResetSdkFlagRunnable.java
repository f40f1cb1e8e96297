package com.tordetix.nsdk;

/**
 * Sets isLoginRunning back to false on whatever thread runs it.
 */
class ResetSdkFlagRunnable implements Runnable
{
    final NSdk sdk;

    ResetSdkFlagRunnable(final NSdk sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void run()
    {
        this.sdk.isLoginRunning = false;
    }
}
