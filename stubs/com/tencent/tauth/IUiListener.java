/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (not served on Maven Central): the
 * callback the QQ share and sign-in calls report their outcome to. Only the members the app uses.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
