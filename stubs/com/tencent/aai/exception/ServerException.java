/*
 * Stand-in for the Tencent AAI SDK's ServerException (not on Maven Central): a code and a message.
 */
package com.tencent.aai.exception;

public class ServerException extends Exception {
    public final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "ServerException " + code + ": " + getMessage();
    }
}
