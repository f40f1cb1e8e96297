package com.tordetix.nsdk;

import android.content.DialogInterface;

/**
 * Makes a dialog button exit the application through the NSdkApplication singleton, whichever
 * button was pressed.
 */
class ExitAppClickListener implements DialogInterface.OnClickListener
{
    final NSdk sdk;

    ExitAppClickListener(final NSdk sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        NSdkApplication.getInstance().exit();
    }
}
