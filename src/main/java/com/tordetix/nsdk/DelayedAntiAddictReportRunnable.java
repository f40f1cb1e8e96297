/*
 * Its run body matches AntiAddictReportRunnable's: it passes the stored result and time value to
 * the channel's report call.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSAntiAddictRet;

class DelayedAntiAddictReportRunnable implements Runnable
{
    final NSdk sdk;
    final NSAntiAddictRet ret;
    final long time;

    DelayedAntiAddictReportRunnable(final NSdk sdk, final NSAntiAddictRet ret, final long time)
    {
        this.sdk = sdk;
        this.ret = ret;
        this.time = time;
    }

    @Override
    public void run()
    {
        this.sdk.sdkChannel.reportAntiAddictExecute(this.ret, this.time);
    }
}
