/*
 * Checks that the AudioManager singleton writes blocks of 16-bit samples into the WAV file opened
 * by start and finished by stop. Blocks pushed between those calls must appear in order after the
 * 44-byte header, with the data size in the header. Blocks pushed while no file is open must not
 * be held back for the next file.
 */
package com.prirotor.yh01.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** AudioManager's queue: 16-bit blocks pushed between start and stop are written through AudioNative, others dropped. */
@RunWith(RobolectricTestRunner.class)
public class AudioManagerTest {
    @Test
    public void everyQueuedBlockIsInTheWavFileAfterStop() throws Exception {
        File wav = File.createTempFile("queue", ".wav");
        AudioManager manager = AudioManager.getInstance();
        assertTrue(manager.start(16000, 2, wav.getPath()));
        short[] block = new short[160];
        for (int n = 0; n < 300; n++) {
            for (int i = 0; i < block.length; i++) {
                // Each sample, n * 100 + i, marks its block and its position in it; the largest,
                // 299 * 100 + 159 = 30059, still fits in a short.
                block[i] = (short) (n * 100 + i);
            }
            manager.pushData(block, 0, block.length);
        }
        manager.stop();
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 300 blocks of 160 samples at 2 bytes each give 96000 data bytes after the 44-byte
        // header.
        assertEquals(44 + 300 * 160 * 2, file.capacity());
        assertEquals("RIFF", new String(file.array(), 0, 4));
        assertEquals(300 * 160 * 2, file.getInt(40));
        for (int n = 0; n < 300; n++) {
            // Sample 7 of block n lies at byte 44 + (n * 160 + 7) * 2; for example, block 3 gives
            // byte 1018 and the value 307.
            assertEquals(n * 100 + 7, file.getShort(44 + (n * 160 + 7) * 2));
        }
    }

    @Test
    public void blocksPushedWhileNoFileIsOpenAreNotKept() throws Exception {
        AudioManager manager = AudioManager.getInstance();
        short[] block = new short[160];
        for (int n = 0; n < 100; n++) {
            manager.pushData(block, 0, block.length);
        }
        File wav = File.createTempFile("queue", ".wav");
        assertTrue(manager.start(16000, 2, wav.getPath()));
        manager.pushData(block, 0, block.length);
        manager.stop();
        // Only the single block pushed after start is kept: 44 + 320 bytes.
        assertEquals(44 + 160 * 2, wav.length());
    }
}
