/*
 * Stand-in for the Alibaba NLS client SDK's recognizer callback (not on Maven Central): the methods
 * the project implements.
 */
package com.alibaba.idst.util;

public interface SpeechRecognizerWithRecorderCallback {
    void onChannelClosed(String msg, int code);

    void onRecognizedCompleted(String msg, int code);

    void onRecognizedResultChanged(String msg, int code);

    void onRecognizedStarted(String msg, int code);

    void onTaskFailed(String msg, int code);

    void onVoiceData(byte[] data, int size);

    void onVoiceVolume(int volume);
}
