/*
 * Starts the channel login on sdk.loginActivity as it reads when run, not when built.
 */
package com.tordetix.nsdk;

class LoginRunnable implements Runnable
{
    final NSdk sdk;

    LoginRunnable(final NSdk sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void run()
    {
        sdk.sdkChannel.login(this.sdk.loginActivity);
    }
}
