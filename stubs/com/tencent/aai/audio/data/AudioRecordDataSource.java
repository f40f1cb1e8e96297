/*
 * Stand-in for the Tencent AAI SDK's AudioRecordDataSource (not on Maven Central): 16 kHz mono
 * 16-bit samples from the mic (android.media.AudioRecord). read may be overridden.
 */
package com.tencent.aai.audio.data;

import android.media.AudioRecord;

import speechstub.Ear;

public class AudioRecordDataSource {
    private AudioRecord mic;

    public AudioRecordDataSource() {
    }

    public void start() {
        mic = Ear.openMic();
    }

    public int read(short[] buffer, int size) {
        return mic.read(buffer, 0, size);
    }

    public void stop() {
        if (mic != null) {
            mic.stop();
            mic.release();
            mic = null;
        }
    }
}
