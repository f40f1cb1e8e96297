/*
 * Click listener that finishes the PersonalWebViewActivity it was built with.
 */
package com.tordetix.nsdk;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final PersonalWebViewActivity activity;

    CloseClickListener(PersonalWebViewActivity webViewActivity) {
        this.activity = webViewActivity;

    }


    public void onClick(View view) {
        activity.finish();
    }
}
