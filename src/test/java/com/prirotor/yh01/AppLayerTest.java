/*
 * Robolectric tests for the app layer, each starting from a freshly built game activity with
 * StubServer running and UnityPlayer.messages emptied. Screens opened by the code under test are
 * built through startedActivity, which also checks which class the game asked for. Crash reports,
 * REST calls and web pages point at StubServer.BASE paths and are checked against what
 * AppEndpoints recorded or what the server answered. Results from other threads are awaited with
 * bounded polling loops. Build.VERSION.SDK_INT and system properties are overridden only inside
 * try/finally, so later tests see the real values.
 */
package com.prirotor.yh01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.prirotor.yh01.asr.JsonConfig;
import com.prirotor.yh01.notch.NotchAdapterFactory;
import com.prirotor.yh01.notification.NotificationAlarmBootReceiver;
import com.prirotor.yh01.notification.NotificationHelper;
import com.prirotor.yh01.rest.RestRequest;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppEndpoints;
import stubserver.StubServer;

/** App layer: web view, headset, crash report, notch and local notifications. */
@RunWith(RobolectricTestRunner.class)
public class AppLayerTest {
    /**
     * Rebuilt before every test by setUp; startedActivity reads the recorded launches from it.
     */
    private Activity game;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        // Cleared after the game is built, so messages sent during start-up don't spoil the exact
        // list the headset test compares.
        UnityPlayer.messages.clear();
    }

    /**
     * Idling lets a posted start be recorded, and the class-name assertion catches a launch of the
     * wrong screen before it is built.
     */
    private Activity startedActivity(Class<? extends Activity> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void webViewOpensTheUrlWithItsToolbarAndTheBackKeyClosesIt() {
        // Set before the page opens, because the back button's drawable is checked below.
        YStateImageManager.sharedInstance().setDefaultStateImage();
        String url = StubServer.BASE + AppEndpoints.PAGE_PATH + "/start";
        YWebViewActivity.openURL(url);
        Activity page = startedActivity(YWebViewActivity.class);

        WebView web = page.findViewById(500);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertNotNull(page.findViewById(400));
        ImageButton back = page.findViewById(YWebViewLayout.GO_BACK_ID);
        assertNotNull(back.getDrawable());
        // Back starts disabled while the shadow web view reports no history; setCanGoBack(true)
        // together with the page-load callbacks is expected to enable it.
        assertFalse(back.isEnabled());
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        String next = StubServer.BASE + AppEndpoints.PAGE_PATH + "/next";
        // A true return means the client loads the URL itself, which the next assertion confirms
        // after idling.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertTrue(back.isEnabled());
        back.performClick();
        // The click is expected to call goBack on the web view exactly once.
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // Although canGoBack is now true, the back key is expected to finish the page rather than
        // go back within it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void headsetPlugEventsReachTheGameUntilUninit() {
        // Two plug events before uninit should yield two messages of the form object|method|state,
        // using the object name given to init; the plug event sent after uninit must not appear.
        YHeadset.init("Headset");
        game.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        game.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        YHeadset.uninit();
        game.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Headset|OnHeadsetStateChanged|1, Headset|OnHeadsetStateChanged|0]", UnityPlayer.messages.toString());
    }

    /**
     * Writes the crash file into the external files folder, starts the crash activity and waits up
     * to 300 rounds (about 15 s of real time plus the same in looper time) for it to finish; if it
     * never finishes, the test fails.
     */
    private Activity crashReport(String firstLine) throws Exception {
        try (FileWriter out = new FileWriter(new File(game.getExternalFilesDir(null), "crash_report_imm.txt"))) {
            out.write(firstLine + "\n");
        }
        NativeCrashActivity.startCrashActivity(1);
        Activity crash = startedActivity(NativeCrashActivity.class);
        for (int i = 0; i < 300 && !crash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(crash.isFinishing());
        return crash;
    }

    @Test
    public void crashReportIsPostedToTheAddressInTheCrashFile() throws Exception {
        int before = AppEndpoints.CRASH_REPORTS.size();
        // The first two fields are joined with their braces and brackets removed, so
        // sig{11}[abort] and libgame.so become sig11abortlibgame.so; the third field is the
        // address that receives the post.
        crashReport("sig{11}[abort],libgame.so," + StubServer.BASE + AppEndpoints.CRASH_PATH);
        assertEquals(before + 1, AppEndpoints.CRASH_REPORTS.size());
        assertEquals("[{\"body\": \"sig11abortlibgame.so\"}]", AppEndpoints.CRASH_REPORTS.get(before));
    }

    @Test
    public void crashFileWithoutServerPostsNothingButStillFinishes() throws Exception {
        int before = AppEndpoints.CRASH_REPORTS.size();
        // With only two fields there is no address, so the count must not change, yet crashReport
        // still requires the activity to finish.
        crashReport("sig11,libgame.so");
        assertEquals(before, AppEndpoints.CRASH_REPORTS.size());
    }

    @Test
    public void notchAdapterFollowsApiLevelThenVendorProperty() {
        NotchAdapterFactory.createAdapter();
        // At the default API level the type is expected to be 1, useNotch to set the short-edges
        // cutout mode, and isNotch to report false.
        assertEquals("1", NotchAdapterFactory._notchAdapter.getNotchType());
        NotchAdapterFactory.useNotch(game);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertFalse(NotchAdapterFactory.isNotch(game));

        int sdk = Build.VERSION.SDK_INT;
        // At SDK 27 the vendor property decides the type; each case sets one property, checks its
        // type, then blanks it so the next case sees only its own.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            String[][] cases = {{"ro.miui.ui.version.name", "5"}, {"ro.build.version.emui", "2"},
                    {"ro.build.version.opporom", "3"}, {"ro.vivo.os.version", "4"}};
            for (String[] c : cases) {
                ShadowSystemProperties.override(c[0], "V1");
                NotchAdapterFactory.createAdapter();
                assertEquals(c[0], c[1], NotchAdapterFactory._notchAdapter.getNotchType());
                ShadowSystemProperties.override(c[0], "");
            }
            // With every property blank the type is 0, and the opporom property alone then gives a
            // safe inset of 80.
            NotchAdapterFactory.createAdapter();
            assertEquals("0", NotchAdapterFactory._notchAdapter.getNotchType());
            ShadowSystemProperties.override("ro.build.version.opporom", "V1");
            NotchAdapterFactory.createAdapter();
            assertEquals(80, NotchAdapterFactory.getSafeInset(game));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            ShadowSystemProperties.reset();
        }
        // Once the adapter is destroyed, the inset is expected to fall back to 0.
        NotchAdapterFactory.destroyAdapter();
        assertEquals(0, NotchAdapterFactory.getSafeInset(game));
    }

    @Test
    public void localNotificationIsSavedArmedPostedAndRearmedOnBoot() {
        Context app = game.getApplicationContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long time = System.currentTimeMillis() + 3600_000L;
        String json = "{\"id\":\"daily\",\"title\":\"Energy full\",\"content\":\"Come back\",\"time\":" + time + "}";
        NotificationHelper.setLocalNotification(app, json, false);
        // getNextScheduledAlarm removes the alarm, so peek finds none; the boot receiver must then
        // re-arm it from the saved notification with the same trigger time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(time, alarm.triggerAtTime);
        assertNull(alarms.peekNextScheduledAlarm());

        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new NotificationAlarmBootReceiver().onReceive(app, boot);
        ShadowAlarmManager.ScheduledAlarm rearmed = alarms.peekNextScheduledAlarm();
        assertEquals(time, rearmed.triggerAtTime);

        alarms.fireAlarm(rearmed);
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id is expected to be the hash code of the JSON id "daily".
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("daily".hashCode());
        assertEquals("Energy full", shadowOf(shown).getContentTitle());
        assertEquals("Come back", shadowOf(shown).getContentText());

        new NotificationAlarmBootReceiver().onReceive(app, boot);
        assertNull("a fired notification is not armed again", alarms.peekNextScheduledAlarm());
    }

    /**
     * Sends with a Token header and collects each callback under a lock; polls for up to 600 × 25
     * ms = 15 s, then waits another 100 ms so that a second callback would be caught and fail the
     * single-result check.
     */
    private static String rest(String url, String postdata) throws Exception {
        JsonConfig header = new JsonConfig();
        header.addConfig("Token", "t-42");
        List<String> results = new ArrayList<>();
        new RestRequest().start(url, postdata, header, (code, msg) -> {
            synchronized (results) {
                results.add(code + " " + msg.trim());
            }
        });
        for (int i = 0; i < 600 && results.isEmpty(); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(100);
        synchronized (results) {
            assertEquals(results.toString(), 1, results.size());
            return results.get(0);
        }
    }

    @Test
    public void restRequestGetsOrPostsAndReportsStatusOrFailure() throws Exception {
        String url = StubServer.BASE + AppEndpoints.REST_PATH;
        // The server echoes method, query, token and body. Empty data means a GET with the query
        // kept, and data means a POST with it as the body; 0 marks success, 404 passes through
        // with an empty message, and the closed port 1 gives -2 without data and -3 with it.
        assertEquals("0 {\"method\":\"GET\",\"query\":\"q=1\",\"token\":\"t-42\",\"body\":\"\"}", rest(url + "?q=1", ""));
        assertEquals("0 {\"method\":\"POST\",\"query\":\"\",\"token\":\"t-42\",\"body\":\"name=yh&lv=3\"}", rest(url, "name=yh&lv=3"));
        assertEquals("404 ", rest(url + "?status=404", null));
        assertEquals("-2 ", rest("http://127.0.0.1:1/none", null));
        assertEquals("-3 ", rest("http://127.0.0.1:1/none", "lv=3"));
    }
}
