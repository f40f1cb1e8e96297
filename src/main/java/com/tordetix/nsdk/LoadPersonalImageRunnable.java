/*
 * Fetches the activity's return icon as a bitmap through getURLimage. It sends the bitmap to the
 * activity's handler in a message whose what is 0, and BitmapMessageHandler then sets it on the
 * return button.
 */
package com.tordetix.nsdk;

import android.graphics.Bitmap;
import android.os.Message;

class LoadPersonalImageRunnable implements Runnable {

    final PersonalWebViewActivity activity;

    LoadPersonalImageRunnable(PersonalWebViewActivity webViewActivity) {
        this.activity = webViewActivity;

    }

    public void run() {
        Bitmap bitmap = activity.getURLimage(activity.returnIcon);
        Message localMessage = new Message();
        localMessage.what = 0;
        localMessage.obj = bitmap;
        activity.handler.sendMessage(localMessage);
    }
}
