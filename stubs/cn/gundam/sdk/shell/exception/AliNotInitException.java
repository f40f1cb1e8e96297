/*
 * Stand-in for the UC game SDK's AliNotInitException (the SDK is not on Maven Central): a
 * call came before a successful initSdk.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}
