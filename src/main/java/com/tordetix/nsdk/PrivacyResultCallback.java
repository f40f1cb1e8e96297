/*
 * Receives the privacy dialog result. On "0" it records the accepted versions and moves on to the
 * permission check; any other value is only logged. The preference editor is stored on the SDK
 * object. The privacy version and the policies list it writes also come from the SDK object.
 */
package com.tordetix.nsdk;

import android.content.Context;

import com.tordetix.nsdk.privacy.PrivacyCallback;
import com.tordetix.nsdk.privacy.PrivacyPolicy;

class PrivacyResultCallback implements PrivacyCallback {
    final NSdk sdk;

    PrivacyResultCallback(final NSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onInitResult(final String privacy_state) {
        // privacy_state must not be null, because equals is called on it.
        if (privacy_state.equals("0")) {
            // The accepted version and every policy key and value go to the
            // "versionfile" preferences.
            this.sdk.privacyEditor = this.sdk.initContext.getSharedPreferences("versionfile", Context.MODE_PRIVATE).edit();
            this.sdk.privacyEditor.putString("version", this.sdk.privacyVersion);
            for (int i = 0; i < this.sdk.policies.size(); ++i) {
                final PrivacyPolicy privacyPolicy = this.sdk.policies.get(i);
                this.sdk.privacyEditor.putString(String.valueOf(privacyPolicy.getId()), privacyPolicy.getVersion());
            }
            // commit writes synchronously, so the versions are saved before the permission check
            // starts.
            this.sdk.privacyEditor.commit();
            this.sdk.checkPermissionTag(this.sdk.currentActivity);
        }
        else {
            this.sdk.logger.error("点击取消按钮：初始化失败:");
        }
    }
}
