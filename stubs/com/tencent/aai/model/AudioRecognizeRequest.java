/*
 * Stand-in for the Tencent AAI SDK's AudioRecognizeRequest (not on Maven Central): a numbered
 * request over a PCM data source.
 */
package com.tencent.aai.model;

import com.tencent.aai.audio.data.AudioRecordDataSource;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioRecognizeRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final int requestId = ids.incrementAndGet();
    private final AudioRecordDataSource source;

    private AudioRecognizeRequest(AudioRecordDataSource source) {
        this.source = source;
    }

    public int getRequestId() {
        return requestId;
    }

    public AudioRecordDataSource getPcmAudioDataSource() {
        return source;
    }

    public static class Builder {
        private AudioRecordDataSource source;

        public Builder pcmAudioDataSource(AudioRecordDataSource source) {
            this.source = source;
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(source);
        }
    }
}
