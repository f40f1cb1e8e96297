/*
 * Runs the four recognition engines, numbered 0 to 3, through the static AsrManager calls the game
 * uses, and checks the messages that come back in UnityPlayer.messages as "object|method|json"
 * strings. Each test first scripts the microphone with Mic.play and then calls init and start. The
 * await method idles the main looper and polls the recorded messages until the expected event
 * arrives, and recognize combines the support check, init, start and the wait for a result. setUp
 * points the AsrListener singleton at NetWork.OnEvent and clears the messages, and tearDown
 * cancels, destroys and silences the microphone.
 */
package com.prirotor.yh01.asr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.prirotor.yh01.audio.Mic;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Speech recognition as the game drives it: static AsrManager calls, events back as UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class AsrManagerTest {
    /**
     * Every expected message starts with the target that setUp sets, followed by a JSON body
     * holding an event code and its data.
     */
    private static final String TO = "NetWork|OnEvent|";
    /**
     * Init reports "0" in event 64 here, but errorsAndInitCodesReachTheConfiguredTarget shows that
     * the same event can carry another code.
     */
    private static final String INIT = TO + "{\"event\":64,\"data\":\"0\"}";
    /**
     * Begin and end carry empty data, and the Tencent engine's test expects neither of them.
     */
    private static final String BEGIN = TO + "{\"event\":1,\"data\":\"\"}";
    private static final String END = TO + "{\"event\":2,\"data\":\"\"}";

    /**
     * For example, result("440Hz") gives NetWork|OnEvent|{"event":16,"data":"440Hz"}.
     */
    private static String result(String text) {
        return TO + "{\"event\":16,\"data\":\"" + text + "\"}";
    }

    @Before
    public void setUp() {
        // Each test installs a fresh activity, fully set up by Robolectric, as
        // UnityPlayer.currentActivity before any AsrManager call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener singleton outlives each test, so its target is reset here, because a test
        // can move it through the init JSON.
        AsrListener.getInstance()._notifyObjName = "NetWork";
        AsrListener.getInstance()._notifyFuncName = "OnEvent";
        // The list is cleared under the same lock that await reads it with.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    @After
    public void tearDown() {
        // Cancel comes before destroy so any recognition still running is stopped first, and
        // Mic.off removes the scripted source from Robolectric's AudioRecord.
        AsrManager.cancel();
        AsrManager.destroy();
        Mic.off();
    }

    /** Runs the main looper until a message containing {@code part} has reached the game; returns all but volume events. */
    static List<String> await(String part) throws InterruptedException {
        // The loop allows at most 1000 rounds of idling plus a 20 ms sleep, about 20 seconds, and
        // then fails with every message seen.
        for (int i = 0; i < 1000; i++) {
            // Under Robolectric the test thread is the main looper, so nothing posted to it runs
            // unless it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> seen = new ArrayList<>();
            synchronized (UnityPlayer.messages) {
                for (String m : UnityPlayer.messages) {
                    // Volume events (code 8) are dropped because their count varies, which lets
                    // whole lists be compared; the Baidu test looks for one in the raw list
                    // instead.
                    if (!m.contains("\"event\":8,")) {
                        seen.add(m);
                    }
                }
            }
            // The list is rebuilt each round, so the result is a snapshot in arrival order up to
            // the round in which the match appeared.
            if (seen.stream().anyMatch(m -> m.contains(part))) {
                return seen;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + part + " in " + UnityPlayer.messages);
    }

    private static List<String> recognize(int engine, String json) throws InterruptedException {
        assertTrue(AsrManager.isSupportEngine(engine));
        assertTrue(AsrManager.init(engine, json));
        assertTrue(AsrManager.start());
        return await("\"event\":16");
    }

    @Test
    public void iFlytekSendsInitBeginEndAndTheJoinedResult() throws Exception {
        // The script is 300 ms of silence, 600 ms of 440 Hz, a 400 ms pause and 500 ms of 660 Hz;
        // the pause is shorter than the 1000 ms vad_eos, so both tones are expected in one result.
        Mic.play(0, 300, 440, 600, 0, 400, 660, 500);
        assertTrue(AsrManager.init(0, "{\"appId\":\"5f00aa\",\"vad_eos\":\"1000\"}"));
        // Waiting for INIT before start keeps the init event first in the list compared below.
        await(INIT);
        assertTrue(AsrManager.start());
        // isWorking is true right after start and false again once the result has arrived.
        assertTrue(AsrManager.isWorking());
        assertEquals(List.of(INIT, BEGIN, END, result("440Hz660Hz")), await("\"event\":16"));
        assertFalse(AsrManager.isWorking());
    }

    @Test
    public void baiduSendsInitOnReadyThenBeginEndResultAndVolume() throws Exception {
        Mic.play(0, 300, 440, 600);
        // The yh01_volume key turns on the volume events that await filters out.
        List<String> events = recognize(1, "{\"appid\":\"1\",\"key\":\"k\",\"secret\":\"s\",\"yh01_volume\":\"true\"}");
        assertFalse(AsrManager.isSupportWakeup());
        assertEquals(List.of(INIT, BEGIN, END, result("440Hz")), events);
        // The volume event is found in the unfiltered list, and its data is whatever the engine
        // measured for this script.
        assertTrue(UnityPlayer.messages.contains(TO + "{\"event\":8,\"data\":\"56\"}"));
    }

    @Test
    public void baiduWakeWordStartsRecognitionByItself() throws Exception {
        File kws = File.createTempFile("kws", ".txt");
        Files.writeString(kws.toPath(), "440Hz\n");
        // The script is 400 ms of 440 Hz, matching the single word in the kws file, then a 2000 ms
        // pause, then 600 ms of 660 Hz.
        Mic.play(440, 400, 0, 2000, 660, 600);
        assertTrue(AsrManager.init(1, "{\"appid\":\"1\",\"key\":\"k\",\"kws-file\":\"" + kws + "\"}"));
        assertTrue(AsrManager.isSupportWakeup());
        // start is never called: the wake word brings event 128 first, then the usual sequence,
        // with only the tone after the pause as the result.
        assertEquals(List.of(TO + "{\"event\":128,\"data\":\"\"}", INIT, BEGIN, END, result("660Hz")), await("\"event\":16"));
    }

    @Test
    public void aliSendsInitBeginEndResultAndDumpsRawAudio() throws Exception {
        File raw = File.createTempFile("ali", ".pcm");
        Mic.play(0, 300, 440, 600);
        List<String> events = recognize(2, "{\"appToken\":\"t\",\"appKey\":\"k\",\"yh01_file\":\"" + raw + "\"}");
        assertEquals(List.of(INIT, BEGIN, END, result("440Hz")), events);
        // 600 ms of tone at 16000 samples a second and 2 bytes a sample is 600 * 32 = 19200 bytes,
        // the least the raw dump must hold.
        assertTrue(raw.length() >= 600 * 32);
    }

    @Test
    public void tencentSendsInitAndResultAndItsQueuedAudioBecomesAWavFile() throws Exception {
        File wav = File.createTempFile("aai", ".wav");
        Mic.play(0, 300, 440, 600);
        List<String> events = recognize(3, "{\"appId\":\"1300\",\"projectId\":\"0\",\"secretId\":\"id\",\"secretKey\":\"key\",\"yh01_file\":\"" + wav + "\"}");
        // Tencent's list holds only init and result, with no begin or end.
        assertEquals(List.of(INIT, result("440Hz")), events);
        // The 44-byte WAV header is read little-endian: the sample rate is at byte 24, and the
        // data size at byte 40 must equal the file length minus 44.
        ByteBuffer head = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(head.array(), 0, 4));
        assertEquals(16000, head.getInt(24));
        assertEquals(wav.length() - 44, head.getInt(40));
        assertTrue(wav.length() - 44 >= 600 * 32);
    }

    @Test
    public void eachEngineReadsItsOwnEndSilenceKey() throws Exception {
        // The array is indexed by engine number, and each entry sets a 300 ms end silence under
        // that engine's own key.
        String[] configs = {
            "{\"appId\":\"a\",\"vad_eos\":\"300\"}",
            "{\"appid\":\"1\",\"key\":\"k\",\"vad.endpoint-timeout\":\"300\"}",
            "{\"appToken\":\"t\",\"appKey\":\"k\",\"eos\":\"300\"}",
            "{\"appId\":\"1\",\"projectId\":\"0\",\"secretId\":\"i\",\"secretKey\":\"k\",\"eos\":\"300\"}"};
        // setUp and tearDown are called by hand so each engine starts with cleared messages and no
        // engine; JUnit's own calls add one more of each around the loop.
        for (int engine = 0; engine < 4; engine++) {
            setUp();
            // The 600 ms pause after 300 ms of 440 Hz is longer than the 300 ms end silence, so
            // the last event must be a result holding only 440Hz.
            Mic.play(440, 300, 0, 600, 660, 300);
            List<String> events = recognize(engine, configs[engine]);
            assertEquals("engine " + engine, result("440Hz"), events.get(events.size() - 1));
            tearDown();
        }
    }

    @Test
    public void stopWordInAPartialResultStopsRecognition() throws Exception {
        Mic.play(440, 300, 0, 1500, 660, 300);
        // yh01_word sets "440" as the stop word, and the expected final result is 440Hz alone, so
        // recognition must end before the 660 Hz tone that follows a 1500 ms pause.
        List<String> events = recognize(1, "{\"appid\":\"1\",\"key\":\"k\",\"vad.endpoint-timeout\":\"0\",\"yh01_word\":\"440\"}");
        assertEquals(result("440Hz"), events.get(events.size() - 1));
    }

    @Test
    public void errorsAndInitCodesReachTheConfiguredTarget() throws Exception {
        Mic.play(440, 300);
        // The notify names in this JSON move events to Speech.OnAsr, and the later inits, which
        // lack those keys, keep that target.
        assertTrue(AsrManager.init(2, "{\"notify_obj_name\":\"Speech\",\"notify_func_name\":\"OnAsr\"}"));
        assertTrue(AsrManager.start());
        // Ali's init succeeds without credentials, and the missing token and key are reported as
        // event 32 only after start.
        await("Speech|OnAsr|{\"event\":32,\"data\":\"token and appkey are required\"}");
        assertTrue(AsrManager.init(1, "{\"appid\":\"1\"}"));
        assertTrue(AsrManager.start());
        await("Speech|OnAsr|{\"event\":32,\"data\":\"appid and key are required\"}");
        assertTrue(AsrManager.init(0, "{}"));
        // Given empty JSON, iFlytek's init returns true and reports a non-zero code in event 64,
        // and its start then fails.
        await("Speech|OnAsr|{\"event\":64,\"data\":\"21001\"}");
        assertTrue(AsrManager.start());
        await("Speech|OnAsr|{\"event\":32,\"data\":\"Start Listen failed\"}");
        // An empty script plays only silence, so Tencent ends with its no-voice error.
        Mic.play();
        assertTrue(AsrManager.init(3, "{\"appId\":\"1\",\"projectId\":\"0\",\"secretId\":\"i\",\"secretKey\":\"k\"}"));
        assertTrue(AsrManager.start());
        await("Speech|OnAsr|{\"event\":32,\"data\":\"ClientException -102: no voice heard\"}");
    }

    @Test
    public void badCallsAreRefusedWithoutThrowing() throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        // Exceptions thrown on any background thread are collected here, so the final check also
        // covers engine threads.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        // Engine 4 is refused by both isSupportEngine and init, and init also returns false for
        // unparsable JSON and for a Tencent config holding only appId "x".
        assertFalse(AsrManager.isSupportEngine(4));
        assertFalse(AsrManager.init(0, "not json"));
        assertFalse(AsrManager.init(4, "{}"));
        assertFalse(AsrManager.init(3, "{\"appId\":\"x\"}"));
        assertFalse(AsrManager.isWorking());
        // The accepted Tencent config is then stopped and cancelled without a start, and neither
        // call may throw.
        assertTrue(AsrManager.init(3, "{\"appId\":\"1\",\"projectId\":\"0\"}"));
        AsrManager.stop();
        AsrManager.cancel();
        // The sleep gives engine threads time to fail before the handler is removed.
        Thread.sleep(100);
        // The default handler is set back to null so later tests are not affected by this list.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertArrayEquals(new Object[0], thrown.toArray());
    }
}
