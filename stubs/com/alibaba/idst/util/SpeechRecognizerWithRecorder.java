/*
 * Stand-in for the Alibaba NLS client SDK's recognizer with built-in recording (not on Maven
 * Central). Plain: no service behind it. start() records from the mic on its own thread and calls
 * back there: started, each block of audio and its volume (0-100), the words so far when
 * intermediate results are on, then completed with {"payload":{"result":"..."}} and channel closed.
 * The words are what speechstub.Ear works out from the audio (pitch per stretch of voice). Without
 * token or appkey, or when no voice comes within the start silence, the task fails instead. The
 * codes are this stand-in's own.
 */
package com.alibaba.idst.util;

import android.media.AudioRecord;

import speechstub.Ear;

public class SpeechRecognizerWithRecorder {
    private final SpeechRecognizerWithRecorderCallback callback;
    private final Ear ear = new Ear();
    private String token;
    private String appkey;
    private boolean intermediate;
    private boolean voiceDetection = true;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void enableInverseTextNormalization(boolean on) {
    }

    public void enableIntermediateResult(boolean on) {
        intermediate = on;
    }

    public void enablePunctuationPrediction(boolean on) {
    }

    public void enableVoiceDetection(boolean on) {
        voiceDetection = on;
    }

    public void setMaxStartSilence(int ms) {
        ear.startSilenceMs = ms;
    }

    public void setMaxEndSilence(int ms) {
        ear.endSilenceMs = ms;
    }

    public int start() {
        new Thread(this::run, "nls-recognizer").start();
        return 0;
    }

    public int stop() {
        ear.stop();
        return 0;
    }

    private static String result(String text) {
        return "{\"payload\":{\"result\":\"" + text + "\"}}";
    }

    private void run() {
        if (token == null || token.isEmpty() || appkey == null || appkey.isEmpty()) {
            callback.onTaskFailed("token and appkey are required", 40000001);
            callback.onChannelClosed("closed", 0);
            return;
        }
        if (!voiceDetection) {
            ear.startSilenceMs = 0;
            ear.endSilenceMs = 0;
        }
        AudioRecord mic = Ear.openMic();
        callback.onRecognizedStarted("{\"header\":{\"name\":\"RecognitionStarted\"}}", 0);
        String text = ear.listen(Ear.of(mic), new Ear.Hooks() {
            @Override
            public void audio(short[] samples, int size) {
                callback.onVoiceData(Ear.bytes(samples, size), size * 2);
            }

            @Override
            public void volume(int percent) {
                callback.onVoiceVolume(percent);
            }

            @Override
            public void word(String word, String textSoFar) {
                if (intermediate) {
                    callback.onRecognizedResultChanged(result(textSoFar), 0);
                }
            }
        });
        mic.stop();
        mic.release();
        if (ear.timedOut) {
            callback.onTaskFailed("no voice heard", 40000004);
        } else {
            callback.onRecognizedCompleted(result(text), 0);
        }
        callback.onChannelClosed("closed", 0);
    }
}
