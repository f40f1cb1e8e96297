/*
 * Stand-in for the Tencent AAI SDK's ClientConfiguration (not on Maven Central): process-wide
 * settings, kept as given (there is no connection here to apply them to).
 */
package com.tencent.aai.config;

public class ClientConfiguration {
    static boolean https;
    static int maxRecognizeConcurrent;
    static int maxSliceConcurrent;
    static int sliceTimeout;
    static int connectTimeout;
    static int writeTimeout;

    public static void setServerProtocolHttps(boolean on) {
        https = on;
    }

    public static void setMaxAudioRecognizeConcurrentNumber(int n) {
        maxRecognizeConcurrent = n;
    }

    public static void setMaxRecognizeSliceConcurrentNumber(int n) {
        maxSliceConcurrent = n;
    }

    public static void setAudioRecognizeSliceTimeout(int ms) {
        sliceTimeout = ms;
    }

    public static void setAudioRecognizeConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    public static void setAudioRecognizeWriteTimeout(int ms) {
        writeTimeout = ms;
    }
}
