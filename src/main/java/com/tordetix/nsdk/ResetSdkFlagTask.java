package com.tordetix.nsdk;

/**
 * Has the same effect as ResetSdkFlagRunnable: sets isLoginRunning back to false.
 */
class ResetSdkFlagTask implements Runnable
{
    final NSdk sdk;

    ResetSdkFlagTask(final NSdk sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void run()
    {
        this.sdk.isLoginRunning = false;
    }
}
