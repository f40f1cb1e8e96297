/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManager (not on Maven Central). Plain:
 * no service behind it; it records from the mic on its own thread and posts its events to the main
 * thread. Words are what speechstub.Ear works out from the audio (pitch per stretch of voice).
 *
 * "asr": asr.start {json} -> asr.ready, asr.begin, asr.audio (accept-audio-data), asr.volume
 * {"volume-percent"} (accept-audio-volume), asr.partial partial_result per word, asr.end, asr.partial
 * final_result, asr.finish {"error":0}, asr.exit. vad.endpoint-timeout is the end silence in ms (0:
 * until asr.stop). Without appid or key, or with no voice within 3 s, asr.finish carries an error
 * (error, sub_error, desc; the codes are this stand-in's own). asr.stop ends listening and finishes;
 * asr.cancel ends it with only asr.exit.
 * "wp": wp.start {"kws-file"} -> wp.ready, then wp.data {"word"} each time a heard word is one of the
 * words in the kws-file (split at white space); an unreadable file gives wp.error. wp.stop ends it.
 * Unregistering the last listener ends listening too.
 */
package com.baidu.speech;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import speechstub.Ear;

public class EventManager {
    private final String kind;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Ear ear;
    private volatile boolean cancelled;

    EventManager(String kind) {
        this.kind = kind;
    }

    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && ear != null) {
            cancelled = true;
            ear.stop();
        }
    }

    public void send(String name, String json, byte[] data, int offset, int length) {
        if (name.equals(kind + ".start")) {
            final JSONObject params = parse(json);
            if (ear != null) {
                ear.stop();
            }
            final Ear next = new Ear();
            ear = next;
            cancelled = false;
            new Thread(() -> {
                if (kind.equals("wp")) {
                    wakeup(next, params);
                } else {
                    recognize(next, params);
                }
            }, "bd-" + kind).start();
        } else if (name.equals(kind + ".stop") || name.equals(kind + ".cancel")) {
            cancelled = name.endsWith(".cancel");
            if (ear != null) {
                ear.stop();
            }
        }
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json == null ? "{}" : json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void post(final String name, final String params, final byte[] data) {
        main.post(() -> {
            for (EventListener l : listeners) {
                l.onEvent(name, params, data, 0, data == null ? 0 : data.length);
            }
        });
    }

    private void recognize(final Ear ear, JSONObject params) {
        final boolean audio = params.optBoolean("accept-audio-data");
        final boolean volume = params.optBoolean("accept-audio-volume");
        if (params.optString("appid").isEmpty() || params.optString("key").isEmpty()) {
            post("asr.finish", "{\"error\":4,\"sub_error\":4004,\"desc\":\"appid and key are required\"}", null);
            post("asr.exit", "{}", null);
            return;
        }
        ear.endSilenceMs = params.optInt("vad.endpoint-timeout", 800);
        AudioRecord mic = Ear.openMic();
        post("asr.ready", "{}", null);
        String text = ear.listen(Ear.of(mic), new Ear.Hooks() {
            @Override
            public void audio(short[] samples, int size) {
                if (audio && !cancelled) {
                    post("asr.audio", null, Ear.bytes(samples, size));
                }
            }

            @Override
            public void volume(int percent) {
                if (volume && !cancelled) {
                    post("asr.volume", "{\"volume-percent\":" + percent + "}", null);
                }
            }

            @Override
            public void voiceBegin() {
                if (!cancelled) {
                    post("asr.begin", "{}", null);
                }
            }

            @Override
            public void word(String word, String textSoFar) {
                if (!cancelled) {
                    post("asr.partial", results("partial_result", textSoFar), null);
                }
            }

            @Override
            public void voiceEnd() {
                if (!cancelled) {
                    post("asr.end", "{}", null);
                }
            }
        });
        mic.stop();
        mic.release();
        if (!cancelled) {
            if (ear.timedOut) {
                post("asr.finish", "{\"error\":3,\"sub_error\":3101,\"desc\":\"no voice heard\"}", null);
            } else {
                post("asr.partial", results("final_result", text), null);
                post("asr.finish", "{\"error\":0,\"sub_error\":0,\"desc\":\"success\"}", null);
            }
        }
        post("asr.exit", "{}", null);
    }

    private static String results(String type, String text) {
        return "{\"result_type\":\"" + type + "\",\"results_recognition\":[\"" + text + "\"]}";
    }

    private void wakeup(final Ear ear, JSONObject params) {
        final List<String> words;
        try {
            words = Arrays.asList(new String(Files.readAllBytes(Paths.get(params.optString("kws-file"))),
                    StandardCharsets.UTF_8).trim().split("\\s+"));
        } catch (Exception e) {
            post("wp.error", "{\"error\":11,\"desc\":\"kws-file not readable\"}", null);
            return;
        }
        ear.startSilenceMs = 0;
        ear.endSilenceMs = 0;
        AudioRecord mic = Ear.openMic();
        post("wp.ready", "{}", null);
        ear.listen(Ear.of(mic), new Ear.Hooks() {
            @Override
            public void word(String word, String textSoFar) {
                if (words.contains(word) && !cancelled) {
                    post("wp.data", "{\"errorCode\":0,\"word\":\"" + word + "\"}", null);
                }
            }
        });
        mic.stop();
        mic.release();
    }
}
