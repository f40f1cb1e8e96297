package com.tordetix.nsdk.privacy;

/**
 * Asked to load the privacy text again (after a policy was opened).
 */
public interface PrivacyInitListener {
    void onInit();
}
