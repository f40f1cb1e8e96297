package com.prirotor.yh01.audio;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The phone's microphone for tests and the start: Robolectric's AudioRecord reads a script of tones
 * and pauses, paced by the wall clock at SPEED times real time from the first recording on, so that
 * recordings open at the same moment hear the same audio. Silence after the script.
 */
public class Mic {
    public static final int SPEED = 4;
    private static final int RATE = 16000;

    /** Pairs of (Hz, ms); 0 Hz is a pause. */
    public static void play(int... script) {
        int total = 0;
        for (int i = 1; i < script.length; i += 2) {
            total += script[i] * RATE / 1000;
        }
        final short[] audio = new short[total];
        for (int i = 0, at = 0; i < script.length; at += script[i + 1] * RATE / 1000, i += 2) {
            for (int j = 0; j < script[i + 1] * RATE / 1000; j++) {
                audio[at + j] = (short) (8000 * Math.sin(2 * Math.PI * script[i] * j / RATE));
            }
        }
        final long[] start = {0};
        // Robolectric asks for the source on every read: each recording keeps its own.
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (start) {
                if (start[0] == 0) {
                    start[0] = System.nanoTime();
                }
                return sources.computeIfAbsent(record, r -> source(audio, start[0]));
            }
        });
    }

    private static ShadowAudioRecord.AudioRecordSource source(final short[] audio, final long start) {
        return new ShadowAudioRecord.AudioRecordSource() {
            long pos = (System.nanoTime() - start) * RATE * SPEED / 1_000_000_000L;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                long due = start + (pos + size) * 1_000_000_000L / ((long) RATE * SPEED);
                try {
                    Thread.sleep(Math.max(0, (due - System.nanoTime()) / 1_000_000));
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++, pos++) {
                    buffer[offset + i] = pos < audio.length ? audio[(int) pos] : 0;
                }
                return size;
            }
        };
    }

    public static void off() {
        ShadowAudioRecord.clearSource();
    }
}
