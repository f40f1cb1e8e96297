/*
 * Runs the SDK's anti-addiction flow against the stub server: the real-name save, the check that
 * sets ApiUrls.CHANNELANTI and ApiUrls.ANTI, and the timing driven by Robolectric's main-looper
 * clock. It also covers limit notices to the game's NSAntiAddictListener and the timing and
 * execute requests the server records. Each test starts from NsdkReady's initialised activity with
 * the listener registered, records the callbacks as strings in events in arrival order, and reads
 * the server side from StubServer.REQUESTS. The activity is destroyed after each test.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tordetix.nsdk.bean.NSAntiAddictRet;
import com.tordetix.nsdk.tool.HttpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.NsdkPayEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictTest {
    /**
     * The callbacks from the listener below, in arrival order; the tests wait on this list's size.
     */
    private final List<String> events = new ArrayList<>();
    private Activity game;
    private NSdk sdk;

    private final NSAntiAddictListener listener = new NSAntiAddictListener() {
        @Override
        public void onSuccess(String msg) {
            events.add("success " + msg);
        }

        @Override
        public void onFailed(String msg) {
            events.add("failed " + msg);
        }

        @Override
        public void onLoginLimitNotify(NSAntiAddictRet ret) {
            events.add("login limit " + ret.ruleFamily);
        }

        @Override
        public void onTimeLimitNotify(NSAntiAddictRet ret) {
            events.add("time limit " + ret.ruleFamily);
        }
    };

    @Before
    public void initialised() throws Exception {
        game = NsdkReady.initialised();
        sdk = NSdk.getInstance();
        sdk.setAntiAddictionListener(game, listener);
    }

    @After
    public void destroyed() {
        sdk.onDestroy(game);
    }

    /**
     * The filter keeps POST requests whose path matches exactly; the trailing space stops a longer
     * path from matching.
     */
    private List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        // The server records requests on its own threads, so the list is read under its lock.
        synchronized (StubServer.REQUESTS) {
            for (String r : StubServer.REQUESTS) {
                if (r.startsWith("POST " + path + " ")) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** A minor's check, timing for 90 minutes of play, the limit, the end report and the login limit after it. */
    @Test
    public void minorIsTimedUntilTheLimitThenLimitedAtLogin() throws Exception {
        // The nanoTime suffix gives each run a new user, so server state from earlier runs does
        // not apply.
        String user = "minor" + System.nanoTime();
        // The ID number's birth date falls in 2015, while the adult test uses one from 1980.
        sdk.saveRealNameMessage(game, RealNameTest.info("1", user, "小红", 1, "110101201501011234"), (code, r) -> events.add("saved " + code));
        NsdkFlow.waitFor(() -> events.size() == 1);
        sdk.setAntiAddiction(game, user);
        NsdkFlow.waitFor(() -> events.size() == 2);
        assertEquals("success AntiAddict-初始化成功", events.get(1));
        assertEquals(1, ApiUrls.CHANNELANTI);
        assertEquals(1, ApiUrls.ANTI);
        // Counting the timing requests first lets the wait see that setAntiAddictGameStart sent a
        // new one.
        int timings = requests("/nsdk/indulge/timing").size();
        sdk.setAntiAddictGameStart();
        NsdkFlow.waitFor(() -> requests("/nsdk/indulge/timing").size() > timings);
        // Advancing the looper clock by the minor's allowance runs the ticker without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(NsdkPayEndpoints.MINOR_SECONDS));
        assertTrue(String.valueOf(sdk.spentSeconds), Math.abs(sdk.spentSeconds - NsdkPayEndpoints.MINOR_SECONDS) <= 1);
        sdk.onStop(game); // the game goes to the background: timing ends with its report
        NsdkFlow.waitFor(() -> events.size() == 3);
        assertEquals("time limit timeLimit", events.get(2));
        // The last timing request must be the end report, carrying endTiming 1 and the voucher
        // tied to this user.
        String end = requests("/nsdk/indulge/timing").get(requests("/nsdk/indulge/timing").size() - 1);
        assertTrue(end, end.contains("\"endTiming\":1") && end.contains("\"voucher\":\"v-" + user + "\""));
        assertNull(sdk.timingTicker);
        sdk.onRestart(game);
        // After onRestart, the counter grows again as the looper clock moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(sdk.spentSeconds >= 5);
        sdk.setAntiAddiction(game, user);
        // The new check brings two more events, and the fifth must be the login-limit notice.
        NsdkFlow.waitFor(() -> events.size() == 5);
        assertEquals("login limit loginLimit", events.get(4));
        // The instruction id 77 is expected to reach the server's EXECUTED record.
        sdk.reportAntiAddictExecute(new NSAntiAddictRet(77, 1, "", "", "", 1, "", "", ""), 0);
        NsdkFlow.waitFor(() -> NsdkPayEndpoints.EXECUTED.contains("77"));
        int reports = requests("/nsdk/indulge/timing").size();
        sdk.onDestroy(game);
        // After onDestroy, a start call must still send a timing request.
        sdk.setAntiAddictGameStart(); // the game's next activity starts timing again
        NsdkFlow.waitFor(() -> requests("/nsdk/indulge/timing").size() > reports);
    }

    @Test
    public void adultNeedsNoTimingAndFailedAnswersReportFailure() throws Exception {
        String adult = "adult" + System.nanoTime();
        sdk.saveRealNameMessage(game, RealNameTest.info("1", adult, "老王", 1, "110101198001011234"), (code, r) -> events.add("saved " + code));
        NsdkFlow.waitFor(() -> events.size() == 1);
        sdk.setAntiAddiction(game, adult);
        NsdkFlow.waitFor(() -> events.size() == 2);
        // For the adult the check sets ANTI to 0, so starting the game creates no ticker.
        assertEquals(0, ApiUrls.ANTI);
        sdk.setAntiAddictGameStart();
        assertNull(sdk.timingTicker);
        // A status of "9" in either answer turns into onFailed, with a message specific to the
        // call.
        sdk.parseAntiCallBackData("checkAntiAddiction", new HttpResult(200, "{\"status\":\"9\"}"));
        sdk.parseAntiCallBackData("requestTiming", new HttpResult(200, "{\"status\":\"9\"}"));
        assertEquals(List.of("failed AntiAddict-初始化失败", "failed AntiAddict-请求失败"), events.subList(2, 4));
    }

    /** Before the game has set its listener (no anti-addiction activity yet), the timing calls only log. */
    @Test
    public void timingCallsBeforeTheListenerOnlyLog() throws Exception {
        // Clearing antiActivity stands for the state before the game set its listener.
        sdk.antiActivity = null;
        ApiUrls.CURRENT_ACCOUNT = "u4";
        sdk.setAntiAddictGameStart();
        sdk.setAntiAddictGameEnd();
        assertNull(sdk.timingTicker);
    }

    /** With channelAnti 2 the channel does the anti-addiction: no SDK timing, no instruction, no execute request. */
    @Test
    public void channelSideControlLeavesTimingToTheChannel() throws Exception {
        ApiUrls.CURRENT_ACCOUNT = "u3";
        // The answer is fed straight to the parser, so this test needs no real-name save.
        sdk.parseAntiCallBackData("checkAntiAddiction", new HttpResult(200,
                "{\"status\":\"0\",\"channelAnti\":2,\"anti\":1,\"instructions\":[{\"id\":5,\"type\":1,\"ruleFamily\":\"x\"}]}"));
        assertEquals(List.of("success AntiAddict-初始化成功"), events);
        assertEquals(2, ApiUrls.CHANNELANTI);
        // Requests counted from here on must include none to the indulge endpoints.
        int requests = StubServer.REQUESTS.size();
        sdk.setAntiAddictGameStart();
        sdk.reportAntiAddictExecute(new NSAntiAddictRet(5, 1, "", "", "", 1, "", "", ""), 0);
        sdk.setAntiAddictGameEnd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(sdk.timingTicker);
        assertEquals(0, sdk.spentSeconds);
        // The sleep gives any background request time to reach the server before the list is
        // checked.
        Thread.sleep(200);
        assertFalse(String.join("\n", StubServer.REQUESTS.subList(requests, StubServer.REQUESTS.size())).contains("/nsdk/indulge/"));
    }
}
