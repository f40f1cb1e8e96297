/*
 * Stand-in for the channel sign-in SDK com.tordetix.sdk used by channel adapter P (the real SDK
 * can not be had here): a plain sign-in service with only the members the adapter calls.
 */
package com.tordetix.sdk.callback;

public interface AccountSwitchCallback {
    void accountSwitchRespond(String uid);
}
