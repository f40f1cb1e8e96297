/*
 * Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechError (not on Maven Central).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + " (code " + code + ")" : getMessage();
    }
}
