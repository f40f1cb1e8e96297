/*
 * Stand-in for the channel sign-in SDK com.tordetix.sdk used by channel adapter P (the real SDK
 * can not be had here): a plain sign-in service with only the members the adapter calls.
 */
package com.tordetix.sdk.callback;

import com.tordetix.sdk.bean.YhSdkUser;

public interface LoginCallback {
    void loginSuccess(String code, String msg, YhSdkUser user);

    void loginFaiure(String code, String msg);

    void onLoginCancelListener();
}
