/*
 * Records from the scripted microphone through AudioRecorder.startRecord and compares what reaches
 * the AudioListener with what lands in the WAV or PCM file. Each test sets the Mic script or a
 * failing AudioRecord source, starts a recording with a byte limit, and blocks in Calls.await
 * until onRecordStopped fires on the recorder's thread. tearDown clears the source afterwards.
 */
package com.prirotor.yh01.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recording as the game drives it through its proxy: new AudioRecorder().startRecord(fmt, file, listener, maxBytes). */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    /** The game's listener: keeps what it is told. */
    static class Calls implements AudioListener {
        /**
         * The lifecycle callbacks and failure codes are kept in the order they arrive, so whole
         * sequences can be compared.
         */
        final List<String> calls = new ArrayList<>();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int shorts;
        /**
         * This flag is volatile because the recorder's thread sets it while the test thread polls
         * it.
         */
        volatile boolean stopped;

        @Override public void onAudioData(byte[] data, int offset, int size) { bytes.write(data, offset, size); }
        @Override public void onAudioDataX(short[] data, int offset, int size) { shorts += size; }
        @Override public void onRecordStarted() { calls.add("started"); }
        @Override public void onRecordStopped() { calls.add("stopped"); stopped = true; }
        @Override public void onRecordFail(int error) { calls.add("fail " + error); }
        /**
         * Both methods return true so the recorder hands over both the byte form and the short
         * form.
         */
        @Override public boolean isNeedByteData() { return true; }
        @Override public boolean isNeedShortData() { return true; }

        void await() throws InterruptedException {
            // The wait polls for at most 500 * 20 ms, about 10 seconds.
            for (int i = 0; i < 500 && !stopped; i++) {
                Thread.sleep(20);
            }
            assertTrue("recording stopped", stopped);
        }
    }

    @After
    public void tearDown() {
        Mic.off();
    }

    @Test
    public void recordsTheMicAsWavUpToTheByteLimit() throws Exception {
        Mic.play(440, 3000);
        File wav = File.createTempFile("rec", ".wav");
        Calls listener = new Calls();
        // The 32000-byte limit is one second of 16 kHz, 16-bit mono audio.
        assertTrue(new AudioRecorder().startRecord(AudioRecorder.FILE_FORMAT_WAV, wav.getPath(), listener, 32000));
        listener.await();
        assertEquals(List.of("started", "stopped"), listener.calls);
        byte[] file = Files.readAllBytes(wav.toPath());
        ByteBuffer head = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        int data = listener.bytes.size();
        assertEquals(32000, data);
        // Each short is two bytes, so the short count is half the byte count.
        assertEquals(data / 2, listener.shorts);
        assertEquals("RIFF", new String(file, 0, 4));
        // The RIFF size is the data size plus the 36 header bytes that follow the first 8.
        assertEquals(data + 36, head.getInt(4));
        assertEquals("WAVEfmt ", new String(file, 8, 8));
        // The header checks are format 1 (PCM), one channel, 16000 Hz, a byte rate of 32000 (16000
        // * 1 * 2) and 16 bits a sample.
        assertEquals(1, head.getShort(20));
        assertEquals(1, head.getShort(22));
        assertEquals(16000, head.getInt(24));
        assertEquals(32000, head.getInt(28));
        assertEquals(16, head.getShort(34));
        assertEquals(data, head.getInt(40));
        assertArrayEquals(listener.bytes.toByteArray(), Arrays.copyOfRange(file, 44, file.length));
        // A non-zero sample shows that the tone was recorded, not silence.
        assertTrue(head.getShort(44 + 2 * 9) != 0);
    }

    @Test
    public void pcmFormatWritesTheRawSamplesOfWholeReads() throws Exception {
        Mic.play(440, 3000);
        File pcm = File.createTempFile("rec", ".pcm");
        Calls listener = new Calls();
        assertTrue(new AudioRecorder().startRecord(AudioRecorder.FILE_FORMAT_PCM, pcm.getPath(), listener, 40000));
        listener.await();
        assertArrayEquals(listener.bytes.toByteArray(), Files.readAllBytes(pcm.toPath()));
        // The file is 64000 bytes, more than the 40000 limit, and equals what the listener got, so
        // the read that passed the limit was kept whole.
        assertEquals(64000, pcm.length());
    }

    @Test
    public void aRecordingWithoutAWritableFileStillReachesTheListenerAndLeavesEarlierFiles() throws Exception {
        Mic.play(440, 3000);
        File pcm = File.createTempFile("rec", ".pcm");
        AudioRecorder recorder = new AudioRecorder();
        Calls first = new Calls();
        // One recorder is reused for three recordings in a row.
        assertTrue(recorder.startRecord(AudioRecorder.FILE_FORMAT_PCM, pcm.getPath(), first, 32000));
        first.await();
        Calls noFile = new Calls();
        assertTrue(recorder.startRecord(AudioRecorder.FILE_FORMAT_PCM, null, noFile, 32000));
        noFile.await();
        Calls badFile = new Calls();
        // The path lies under a regular file, so it cannot be created: the error is reported
        // between started and stopped, and the audio is still delivered.
        assertTrue(recorder.startRecord(AudioRecorder.FILE_FORMAT_WAV, pcm.getPath() + "/rec.wav", badFile, 32000));
        badFile.await();
        // The earlier file keeps the first recording's bytes.
        assertArrayEquals(first.bytes.toByteArray(), Files.readAllBytes(pcm.toPath()));
        assertEquals(List.of("started", "stopped"), noFile.calls);
        assertEquals(List.of("started", "fail " + AudioRecorder.REC_ERR_FILE, "stopped"), badFile.calls);
        assertEquals(32000, badFile.bytes.size());
    }

    @Test
    public void aMicErrorEndsTheRecordingWithAFinishedFile() throws Exception {
        // Every read returns ERROR_DEAD_OBJECT.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_DEAD_OBJECT;
            }
        });
        File wav = File.createTempFile("rec", ".wav");
        Calls listener = new Calls();
        assertTrue(new AudioRecorder().startRecord(AudioRecorder.FILE_FORMAT_WAV, wav.getPath(), listener, 0));
        listener.await();
        assertEquals(List.of("started", "stopped"), listener.calls);
        // With no samples read, the file is still finished as a bare 44-byte header, and no fail
        // callback is made.
        assertEquals(44, wav.length());
    }
}
