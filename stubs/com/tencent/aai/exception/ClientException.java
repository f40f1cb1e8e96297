/*
 * Stand-in for the Tencent AAI SDK's ClientException (not on Maven Central): a code and a message.
 */
package com.tencent.aai.exception;

public class ClientException extends Exception {
    public final int code;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ClientException " + code + ": " + getMessage();
    }
}
