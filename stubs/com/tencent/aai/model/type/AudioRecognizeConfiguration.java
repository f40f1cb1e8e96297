/*
 * Stand-in for the Tencent AAI SDK's AudioRecognizeConfiguration (not on Maven Central): the voice
 * detection settings AAIClient listens with. Times in ms; sensitive scales the loudness a frame
 * needs to count as voice (higher hears quieter voice).
 */
package com.tencent.aai.model.type;

public class AudioRecognizeConfiguration {
    public final boolean startTimeout;
    public final boolean endTimeout;
    public final boolean silentDetect;
    public final int minFlowSilenceMs;
    public final int maxStartSilenceMs;
    public final int maxFlowSilenceMs;
    public final float sensitive;

    private AudioRecognizeConfiguration(Builder b) {
        startTimeout = b.startTimeout;
        endTimeout = b.endTimeout;
        silentDetect = b.silentDetect;
        minFlowSilenceMs = b.minFlowSilenceMs;
        maxStartSilenceMs = b.maxStartSilenceMs;
        maxFlowSilenceMs = b.maxFlowSilenceMs;
        sensitive = b.sensitive;
    }

    public static class Builder {
        private boolean startTimeout = true;
        private boolean endTimeout = true;
        private boolean silentDetect = true;
        private int minFlowSilenceMs = 200;
        private int maxStartSilenceMs = 3000;
        private int maxFlowSilenceMs = 800;
        private float sensitive = 2.0f;

        public Builder enableAudioStartTimeout(boolean on) {
            startTimeout = on;
            return this;
        }

        public Builder enableAudioEndTimeout(boolean on) {
            endTimeout = on;
            return this;
        }

        public Builder enableSilentDetect(boolean on) {
            silentDetect = on;
            return this;
        }

        public Builder minAudioFlowSilenceTime(int ms) {
            minFlowSilenceMs = ms;
            return this;
        }

        public Builder maxAudioStartSilenceTime(int ms) {
            maxStartSilenceMs = ms;
            return this;
        }

        public Builder maxAudioFlowSilenceTime(int ms) {
            maxFlowSilenceMs = ms;
            return this;
        }

        public Builder sensitive(float value) {
            sensitive = value;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration(this);
        }
    }
}
