/*
 * Stand-in for the Alibaba NLS client SDK's com.alibaba.idst.util.NlsClient (not on Maven Central).
 * Plain: it hands out recognizers that record from the mic; see SpeechRecognizerWithRecorder.
 */
package com.alibaba.idst.util;

public class NlsClient {
    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        return new SpeechRecognizerWithRecorder(callback);
    }

    public void release() {
    }
}
