/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.UiError (not served on Maven Central): the error
 * a QQ call reports to IUiListener.onError. Only the members the app uses.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;

    public UiError(int errorCode) {
        this.errorCode = errorCode;
    }
}
