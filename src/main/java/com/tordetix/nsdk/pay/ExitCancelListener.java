package com.tordetix.nsdk.pay;

import android.content.DialogInterface;

import com.tordetix.nsdk.NSdkStatusCode;

/**
 * The default exit dialog's "取消": the game hears EXIT_CANCLE and goes on.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    final BaseChannel channel;

    ExitCancelListener(BaseChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        channel.nsdk.onExitCallBack(NSdkStatusCode.EXIT_CANCLE, null);
    }
}
