/*
 * Works like PrivacyInitCallback: onInit calls sdk.initPricay with the sdk's init context.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.privacy.PrivacyInitListener;

final class PrivacyInitRetryCallback implements PrivacyInitListener {
    final NSdk sdk;

    PrivacyInitRetryCallback(NSdk nsdk) {
        this.sdk = nsdk;
    }

    @Override
    public void onInit() {
        sdk.initPricay(sdk.initContext);
    }
}
