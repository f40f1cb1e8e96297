/*
 * Web view client whose URL override loads the requested address in the same web view. It returns
 * true, telling the web view the URL was handled here.
 */
package com.tordetix.nsdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlLoadingWebViewClient extends WebViewClient {

    final PersonalWebViewActivity activity;

    UrlLoadingWebViewClient(PersonalWebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String paramString) {
        webView.loadUrl(paramString);
        return true;
    }
}
