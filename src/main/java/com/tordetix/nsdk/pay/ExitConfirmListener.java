package com.tordetix.nsdk.pay;

import android.content.DialogInterface;

import com.tordetix.nsdk.NSdkStatusCode;

/**
 * The default exit dialog's "退出": the game hears EXIT_COMFIRM and ends itself.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final BaseChannel channel;

    ExitConfirmListener(BaseChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        channel.nsdk.onExitCallBack(NSdkStatusCode.EXIT_COMFIRM, null);
    }
}
