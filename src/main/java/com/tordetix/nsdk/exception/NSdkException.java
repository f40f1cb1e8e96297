package com.tordetix.nsdk.exception;

/**
 * Checked exception of the SDK's entry points and its config loading.
 */
public class NSdkException extends Exception {
    public NSdkException(String message) {
        super(message);
    }

    public NSdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
