/*
 * Stand-in for the iFlytek MSC SDK's com.iflytek.cloud.SpeechRecognizer (not on Maven Central).
 * Plain: no service behind it. createRecognizer answers onInit on the main thread: 0, or 21001 when
 * SpeechUtility got no appid (then startListening answers 21001 too). startListening records from
 * the mic on its own thread and posts to the main thread: onBeginOfSpeech when voice starts,
 * onVolumeChanged (0-30, with the block's bytes), onEndOfSpeech, one onResult per word
 * {"sn":N,"ls":false,"ws":[{"cw":[{"w":"..."}]}]} and a last empty one with isLast, or onError
 * 10118 when no voice came within vad_bos. The words are what speechstub.Ear works out from the
 * audio (pitch per stretch of voice). vad_bos/vad_eos are the silences in ms (default 5000/1800).
 * The codes are this stand-in's own.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import speechstub.Ear;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int initCode;
    private volatile Ear ear;
    private volatile boolean listening;

    private SpeechRecognizer(int initCode) {
        this.initCode = initCode;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer(SpeechUtility.hasAppId() ? 0 : 21001);
        if (listener != null) {
            recognizer.main.post(() -> listener.onInit(recognizer.initCode));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (key.equals("params") && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    private int param(String key, int defaultValue) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int startListening(final RecognizerListener listener) {
        if (initCode != 0) {
            return initCode;
        }
        cancel();
        final Ear next = new Ear();
        next.startSilenceMs = param("vad_bos", 5000);
        next.endSilenceMs = param("vad_eos", 1800);
        ear = next;
        listening = true;
        new Thread(() -> listen(next, listener), "iat").start();
        return 0;
    }

    private void post(final Ear from, final Runnable call) {
        main.post(() -> {
            if (ear == from) {
                call.run();
            }
        });
    }

    private void listen(final Ear ear, final RecognizerListener listener) {
        AudioRecord mic = Ear.openMic();
        final int[] sn = {0};
        ear.listen(Ear.of(mic), new Ear.Hooks() {
            int volume;

            @Override
            public void volume(int percent) {
                volume = percent * 30 / 100;
            }

            @Override
            public void audio(short[] samples, int size) {
                final byte[] data = Ear.bytes(samples, size);
                final int v = volume;
                post(ear, () -> listener.onVolumeChanged(v, data));
            }

            @Override
            public void voiceBegin() {
                post(ear, listener::onBeginOfSpeech);
            }

            @Override
            public void word(String word, String textSoFar) {
                final String json = "{\"sn\":" + (++sn[0]) + ",\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"" + word + "\"}]}]}";
                post(ear, () -> listener.onResult(new RecognizerResult(json), false));
            }

            @Override
            public void voiceEnd() {
                post(ear, listener::onEndOfSpeech);
            }
        });
        mic.stop();
        mic.release();
        if (this.ear == ear) {
            listening = false;
        }
        if (ear.timedOut) {
            post(ear, () -> listener.onError(new SpeechError(10118, "no voice heard")));
        } else {
            final String json = "{\"sn\":" + (sn[0] + 1) + ",\"ls\":true,\"ws\":[]}";
            post(ear, () -> listener.onResult(new RecognizerResult(json), true));
        }
    }

    public void stopListening() {
        if (ear != null) {
            ear.stop();
        }
    }

    public void cancel() {
        Ear old = ear;
        ear = null;
        if (old != null) {
            old.stop();
        }
        listening = false;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    public boolean isListening() {
        return listening;
    }
}
