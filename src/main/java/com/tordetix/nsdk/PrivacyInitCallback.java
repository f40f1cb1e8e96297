/*
 * A PrivacyInitListener whose onInit calls sdk.initPricay with the sdk's stored init context.
 */
package com.tordetix.nsdk;

import com.tordetix.nsdk.privacy.PrivacyInitListener;

final class PrivacyInitCallback implements PrivacyInitListener {
    final NSdk sdk;

    PrivacyInitCallback(NSdk nsdk) {
        this.sdk = nsdk;
    }

    @Override
    public void onInit() {
        sdk.initPricay(sdk.initContext);
    }
}
