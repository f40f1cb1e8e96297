/*
 * Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.RecognizerResult (not on Maven Central):
 * one JSON result fragment.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
