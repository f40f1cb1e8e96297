/*
 * A checked exception type for SDK errors that carries only a message.
 */
package com.yh.cs.sdk.exception;

public class YhCustomerServiceSDKException extends Exception {
    private static final long serialVersionUID = 1L;

    public YhCustomerServiceSDKException(String message) {
        super(message);
    }
}
