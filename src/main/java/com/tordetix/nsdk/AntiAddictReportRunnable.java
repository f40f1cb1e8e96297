/*
 * Passes the stored anti-addiction result and time value unchanged to the SDK channel's report
 * call when run, so the report can be posted as a task.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.bean.NSAntiAddictRet;

class AntiAddictReportRunnable implements Runnable
{
    final NSdk sdk;
    final NSAntiAddictRet ret;
    final long time;

    AntiAddictReportRunnable(final NSdk sdk, final NSAntiAddictRet ret, final long time)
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
