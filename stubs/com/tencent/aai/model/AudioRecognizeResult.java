/*
 * Stand-in for the Tencent AAI SDK's AudioRecognizeResult (not on Maven Central).
 */
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final int seq;
    private final String text;

    public AudioRecognizeResult(int seq, String text) {
        this.seq = seq;
        this.text = text;
    }

    public int getSeq() {
        return seq;
    }

    public String getText() {
        return text;
    }
}
