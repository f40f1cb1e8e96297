/*
 * Scroll listener that copies the vertical offset of the view it watches onto the activity's web
 * view, always at horizontal offset 0.
 */
package com.tordetix.nsdk;

import android.view.View;

class ScrollSyncListener implements View.OnScrollChangeListener {

    final PersonalWebViewActivity activity;

    ScrollSyncListener(PersonalWebViewActivity webViewActivity) {
        this.activity = webViewActivity;

    }

    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        activity.webView.scrollTo(0, scrollY);
    }
}
