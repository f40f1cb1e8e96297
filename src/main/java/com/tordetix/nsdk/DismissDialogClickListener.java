package com.tordetix.nsdk;

import android.content.DialogInterface;

/**
 * Closes the notice dialog; the login then goes on with the task's stored arguments.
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
        notice.sdk.doNsdkLogin(notice.loginType, notice.loginResult, notice.state);
    }
}
