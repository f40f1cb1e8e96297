/*
 * Tests the voice bridge's audio routing and the asset unpacker inside a GameMainActivity. The
 * voice test moves between speaker, wired headset and Bluetooth by broadcasting headset intents,
 * and reads the engine's view through YhcallProbe.state. The asset tests build LZMA files with
 * lzma and run AssetX.decompress through a helper that waits for its worker thread. They then
 * check the unpacked files, their .ex markers and the free-space limits set with ShadowStatFs.
 */
package com.prirotor.yh01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.prirotor.skzh.asset.AssetReader;
import com.prirotor.skzh.decompress.AssetX;
import com.prirotor.voice.VoiceStub;
import com.prirotor.voice.YhcallProbe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** Voice call with headset routing, and asset unpacking. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssetTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
    }

    /**
     * Idling the main looper after sending runs the registered receivers before the next
     * assertion.
     */
    private void broadcast(Intent intent) {
        game.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void voiceCallRoutesAudioByHeadsetAndTellsTheEngine() {
        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        VoiceStub.initVoe();
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(YhcallProbe.state(), YhcallProbe.state().contains("headset=0"));

        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(YhcallProbe.state().contains("headset=1"));

        // A Bluetooth connection followed by unplugging the wired headset routes audio to SCO. The
        // engine reports headset=2 once startHSMonitor has run.
        broadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(audio.isBluetoothScoOn());
        VoiceStub.startHSMonitor();
        assertTrue(YhcallProbe.state().contains("headset=2"));

        assertTrue(VoiceStub.createCall("127.0.0.1", 7000, 1) >= 0);
        VoiceStub.SetMute(1);
        assertTrue(YhcallProbe.state(), YhcallProbe.state().contains("peer=127.0.0.1:7000 type=1") && YhcallProbe.state().contains("mute=1"));
        VoiceStub.releaseCall();
        VoiceStub.unitVoe();
        // createCall gives -1 once the engine is released, against a non-negative value while it
        // was initialised.
        assertEquals(-1, VoiceStub.createCall("127.0.0.1", 7000, 1));

        // Brand and model are joined with a hyphen, and the space and tab in the model also become
        // hyphens: "Acme" and "X 1\tPro" give "Acme-X-1-Pro".
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("X 1\tPro");
        assertEquals("Acme-X-1-Pro", VoiceStub.getDeviceModel());
    }

    /**
     * Writes the layout the unpacker reads: the LZMA coder properties, the plain length as 8
     * little-endian bytes, then the compressed stream. For "ui/a from the pack" the length bytes
     * are 18, 0, 0, 0, 0, 0, 0, 0.
     */
    static byte[] lzma(String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        lzma.sdk.lzma.Encoder encoder = new lzma.sdk.lzma.Encoder();
        // 1 << 16 sets a 65536-byte dictionary.
        encoder.setDictionarySize(1 << 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encoder.writeCoderProperties(out);
        for (int i = 0; i < 8; i++) {
            out.write((int) ((long) data.length >>> (8 * i)));
        }
        // Passing -1 for both sizes sets no size limit, so the encoder reads the input to its end.
        encoder.code(new ByteArrayInputStream(data), out, -1, -1, null);
        return out.toByteArray();
    }

    private static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Runs AssetX.decompress and waits for its worker thread. */
    private static void decompress(String asset, String pack, File temp, int reserveMB) throws Exception {
        // Threads present before the call are left alone; every thread that appeared since is
        // joined for up to 20 s each, which covers the unpacker's worker.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        AssetX.decompress(asset, pack, temp.getPath(), reserveMB);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                t.join(20000);
            }
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void assetsUnpackWithPackFilesWinningAndCorruptOnesUnmarked() throws Exception {
        AssetReader.initAssetReader();
        File pack = new File(game.getFilesDir(), "pack");
        write(new File(pack, "ui/a.bytes"), lzma("ui/a from the pack"));
        write(new File(pack, "ui/c.bytes"), lzma("ui/c from the pack"));
        // The first 13 bytes follow lzma's layout, with a stated length of 200 at index 5, and the
        // 40 bytes of 0xFF after them are the body. The test expects no bad/x.ex marker for this
        // file.
        byte[] corrupt = new byte[53];
        System.arraycopy(new byte[] {0x5d, 0, 0, 1, 0, (byte) 200}, 0, corrupt, 0, 6);
        java.util.Arrays.fill(corrupt, 13, 53, (byte) 0xFF);
        write(new File(pack, "bad/x.bytes"), corrupt);
        File temp = new File(game.getCacheDir(), "ab");
        // 100000 available blocks keep the free-space budget from limiting this run.
        ShadowStatFs.registerStats(temp, 100000, 100000, 100000);

        decompress("ab/data", pack.getPath(), temp, 1);
        assertEquals("ui/a from the pack", read(new File(temp, "ui/a.bytes")));
        assertEquals("bundle ui/b from the assets\n".repeat(40), read(new File(temp, "ui/b.bytes")));
        assertEquals("ui/c from the pack", read(new File(temp, "ui/c.bytes")));
        assertEquals("100", read(new File(temp, "ui/a.ex")));
        assertTrue(new File(temp, "ui/b.ex").exists() && new File(temp, "ui/c.ex").exists());
        assertFalse(new File(temp, "bad/x.ex").exists());

        // The first run's output stays in place, so the second run starts with every file already
        // unpacked.
        write(new File(temp, "ui/b.bytes"), "kept".getBytes(StandardCharsets.UTF_8));
        decompress("ab/data", pack.getPath(), temp, 1);
        assertEquals("an unpacked file is not unpacked again", "kept", read(new File(temp, "ui/b.bytes")));
    }

    @Test
    public void unpackingStopsAtTheFreeSpaceBudget() throws Exception {
        File pack = new File(game.getFilesDir(), "pack2");
        String big = "x".repeat(3000);
        for (String name : new String[] {"p.bytes", "q.bytes", "r.bytes"}) {
            write(new File(pack, name), lzma(big));
        }
        File low = new File(game.getCacheDir(), "low");
        // 200 available blocks of 4096 bytes make 819200 bytes, under the 1 MB reserve, so no file
        // is unpacked.
        ShadowStatFs.registerStats(low, 300, 200, 200);
        decompress("none/data", pack.getPath(), low, 1);
        assertFalse("less free space than the reserve unpacks nothing", new File(low, "p.bytes").exists());

        File temp = new File(game.getCacheDir(), "budget");
        // 257 available blocks less the 1 MB reserve of 256 blocks leave 4096 bytes, and each file
        // unpacks to 3000 bytes. The first file starts at 0 and the second at 3000, both under the
        // budget; at 6000 the third is not started.
        ShadowStatFs.registerStats(temp, 1000, 257, 257);
        decompress("none/data", pack.getPath(), temp, 1);
        int unpacked = 0;
        for (String name : new String[] {"p", "q", "r"}) {
            unpacked += new File(temp, name + ".ex").exists() ? 1 : 0;
        }
        assertEquals("a 4096-byte budget stops after the second file", 2, unpacked);
    }
}
