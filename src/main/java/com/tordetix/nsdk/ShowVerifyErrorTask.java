/*
 * Shows the verification error message as a short toast in sdk.currentActivity. It is posted with
 * runOnUiThread because a Toast must be shown from a Looper thread.
 */
package com.tordetix.nsdk;

import android.widget.Toast;

final class ShowVerifyErrorTask implements Runnable {
    final SubmitVerifyCodeResponseTask parent;
    final String message;

    ShowVerifyErrorTask(SubmitVerifyCodeResponseTask submitVerifyCodeResponseTask, String message) {
        this.parent = submitVerifyCodeResponseTask;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(parent.parent.sdk.currentActivity, message, Toast.LENGTH_SHORT).show();
    }
}
