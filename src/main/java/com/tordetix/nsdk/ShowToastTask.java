/*
 * Shows the login reply's message as a short toast in the current activity. The empty-string
 * prefix turns a null message into the text "null".
 */
package com.tordetix.nsdk;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
    final LoginResponseTask parent;
    final String message;

    ShowToastTask(LoginResponseTask loginResponseTask, String message) {
        this.parent = loginResponseTask;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(parent.parent.sdk.currentActivity, "" + message, Toast.LENGTH_SHORT).show();
    }
}
