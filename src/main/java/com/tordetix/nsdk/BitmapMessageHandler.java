/*
 * Receives the bitmap that LoadPersonalImageRunnable sends and sets it on the web view activity's
 * return button. Only messages whose what is 0 are handled; others are ignored.
 */
package com.tordetix.nsdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class BitmapMessageHandler extends Handler {

    final PersonalWebViewActivity activity;

    BitmapMessageHandler(PersonalWebViewActivity webViewActivity) {
        this.activity = webViewActivity;

    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:

                Bitmap bitmap = (Bitmap) message.obj;

                activity.returnButton.setImageBitmap(bitmap);

                break;
        }
    }

}
