/*
 * Stand-in for the UC game SDK's AliLackActivityException (the SDK is not on Maven Central):
 * a call was given no Activity.
 */
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}
