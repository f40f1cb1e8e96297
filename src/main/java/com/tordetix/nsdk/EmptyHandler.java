/*
 * A Handler whose handleMessage ignores every message; Runnables posted to it still run.
 */
package com.tordetix.nsdk;

import android.os.Handler;
import android.os.Message;

final class EmptyHandler extends Handler {
    EmptyHandler() {
    }

    @Override
    public void handleMessage(Message inputMessage) {
    }
}
