package com.tordetix.nsdk;

import android.content.DialogInterface;

/**
 * Closes the notice dialog; the stored task is not read here.
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener
{
    final NoticeDialogTask notice;

    DismissDialogClickListener(final NoticeDialogTask notice)
    {
        this.notice = notice;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
