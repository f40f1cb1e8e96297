package com.tordetix.nsdk.privacy;

/**
 * The privacy dialog's outcome: state "0" when the user agreed.
 */
public interface PrivacyCallback {
    void onInitResult(String state);
}
