/*
 * Drives the app layer once from the running game activity and prints what each area reports
 * through AppStart.say instead of asserting. run goes through the areas in a fixed order: web
 * page, notch, headset, local notification, REST calls, crash report, share, voice call and asset
 * unpacking. A screen opened along the way is built by started from the intent the previous
 * activity recorded, so each step that opens a screen must be followed by started before the next
 * one. Background work is awaited with bounded sleep loops that give up without failing, so a slow
 * area prints null or missing rather than stopping the run.
 */
package com.prirotor.yh01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.prirotor.skzh.asset.AssetReader;
import com.prirotor.skzh.decompress.AssetX;
import com.prirotor.voice.VoiceStub;
import com.prirotor.voice.YhcallProbe;
import com.prirotor.yh01.asr.JsonConfig;
import com.prirotor.yh01.notch.NotchAdapterFactory;
import com.prirotor.yh01.notification.NotificationHelper;
import com.prirotor.yh01.rest.RestRequest;
import com.prirotor.yh01.share.BaseUiListener;
import com.prirotor.yh01.share.WebChatShareManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.AppEndpoints;
import stubserver.StubServer;

/** The start example's part for the app layer (web, notch, notifications, rest, share, voice, assets). */
final class AppLayerStart {
    private AppLayerStart() {
    }

    /**
     * Expects game to be the running game activity and StubServer to be running already, since
     * every URL here is built from StubServer.BASE. Broadcasts, alarms and toasts are delivered
     * through the main looper under Robolectric, so each section idles it before reading results.
     */
    static void run(Activity game) throws Exception {
        // web page with the default toolbar; the back key closes it
        YStateImageManager.sharedInstance().setDefaultStateImage();
        // openURL takes no context, yet its launch is recorded on the game activity, which is why
        // the page is picked up with started(game).
        YWebViewActivity.openURL(StubServer.BASE + AppEndpoints.PAGE_PATH + "/welcome");
        Activity page = started(game);
        // Ids 500 and 400 are read as the web view and the toolbar, the same ids AppLayerTest
        // checks.
        AppStart.say("web view loads " + shadowOf((WebView) page.findViewById(500)).getLastLoadedUrl()
                + ", toolbar " + (page.findViewById(400) != null));
        // Only the key-down event is sent, and show then marks the page as finishing if the back
        // key closed it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStart.show(page);

        // notch
        NotchAdapterFactory.createAdapter();
        // createAdapter runs first so that useNotch, isNotch and getSafeInset act on the adapter
        // it just chose.
        NotchAdapterFactory.useNotch(game);
        AppStart.say("notch type " + NotchAdapterFactory._notchAdapter.getNotchType() + ", isNotch "
                + NotchAdapterFactory.isNotch(game) + ", inset " + NotchAdapterFactory.getSafeInset(game));

        // headset
        YHeadset.init("HeadsetMonitor");
        // The plug broadcast is queued on the main looper, so idle must deliver it before uninit
        // unregisters the monitor; reversing the two would lose the event.
        game.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        YHeadset.uninit();

        // a local notification, armed and fired
        Context app = game.getApplicationContext();
        // One minute ahead, so the printed delay is about 60 s, or 59 s if the clock crosses a
        // second boundary, because the integer division truncates.
        long time = System.currentTimeMillis() + 60_000L;
        NotificationHelper.setLocalNotification(app, "{\"id\":\"energy\",\"title\":\"Energy full\",\"content\":\"Your energy is full\",\"time\":" + time + "}", false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peek leaves the alarm scheduled so that fireAlarm can still run it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        AppStart.say("notification alarm armed in " + (alarm.triggerAtTime - System.currentTimeMillis()) / 1000 + " s");
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Every posted notification is printed, so nothing appears here if firing the alarm posted
        // none.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            AppStart.say("notification shown: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
        }

        // a REST call (GET, then POST with data) with a header
        JsonConfig header = new JsonConfig();
        header.addConfig("Token", "player-token");
        // The empty string makes the first call a GET and the non-empty one a POST with that body,
        // as the expectations in AppLayerTest show.
        for (String data : new String[] {"", "score=1200"}) {
            // A one-element array lets the lambda hand its result back, since captured locals must
            // be effectively final; the loop below polls it for up to 200 × 25 ms = 5 s.
            final String[] res = {null};
            new RestRequest().start(StubServer.BASE + AppEndpoints.REST_PATH + "?board=weekly", data, header, (code, msg) -> res[0] = code + " " + msg.trim());
            for (int i = 0; i < 200 && res[0] == null; i++) {
                Thread.sleep(25);
            }
            AppStart.say("rest onRes " + res[0]);
        }

        // native crash report
        try (FileWriter out = new FileWriter(new File(game.getExternalFilesDir(null), "crash_report_imm.txt"))) {
            // The line is comma-separated and its last field is the address the report goes to;
            // AppLayerTest shows that a line without that field posts nothing.
            out.write("SIGSEGV at 0x0,libgame.so," + StubServer.BASE + AppEndpoints.CRASH_PATH + "\n");
        }
        // The count taken before the crash activity starts marks where this run's entries begin in
        // the shared list, so subList prints only new reports.
        int reports = AppEndpoints.CRASH_REPORTS.size();
        NativeCrashActivity.startCrashActivity(1);
        Activity crash = started(game);
        // Each round sleeps 50 ms of real time and advances 50 ms of looper time, for up to 100
        // rounds, so both background work and posted main-thread steps can finish.
        for (int i = 0; i < 100 && !crash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        AppStart.say("crash reports on the server: " + AppEndpoints.CRASH_REPORTS.subList(reports, AppEndpoints.CRASH_REPORTS.size()));
        AppStart.show(crash);

        // WeChat share of a text (no WeChat app on this host: the player is told so)
        WebChatShareManager share = WebChatShareManager.getInstance(game, "wx_app");
        // The outcome is read as the latest toast, once the looper has run whatever the share
        // posted.
        share.shareByWebChat(share.getShareContentText("Come and play with me"), WebChatShareManager.WECHAT_SHARE_TYPE_TALK);
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.say("share toast: " + ShadowToast.getTextOfLatestToast());
        // a QQ share's outcome as the QQ SDK reports it to the listener the game handed in
        new BaseUiListener().onComplete(null);
        shadowOf(Looper.getMainLooper()).idle();
        AppStart.say("share toast: " + ShadowToast.getTextOfLatestToast());

        // voice call setup: the engine, the headset monitor, a call to a peer
        VoiceStub.initVoe();
        VoiceStub.startHSMonitor();
        VoiceStub.setLoudSpeakerStatus(1);
        AppStart.say("voice call channel " + VoiceStub.createCall("127.0.0.1", 7000, 1) + " on " + VoiceStub.getDeviceModel());
        AppStart.say("voice engine: " + YhcallProbe.state());
        VoiceStub.releaseCall();
        VoiceStub.unitVoe();

        // asset unpacking from the assets (ab/md5.csv lists them) into the cache
        AssetReader.initAssetReader();
        File temp = new File(game.getCacheDir(), "ab");
        // Registers free space for the temp folder with Robolectric's StatFs in 4096-byte blocks,
        // using the cache folder's real usable space clamped to Integer.MAX_VALUE; for example, 10
        // GiB free gives 2,621,440 blocks.
        ShadowStatFs.registerStats(temp, Integer.MAX_VALUE, (int) Math.min(Integer.MAX_VALUE, game.getCacheDir().getUsableSpace() / 4096),
                (int) Math.min(Integer.MAX_VALUE, game.getCacheDir().getUsableSpace() / 4096));
        AssetX.decompress("ab/data", new File(game.getFilesDir(), "pack").getPath(), temp.getPath(), 100);
        File[] unpacked = {new File(temp, "ui/a.bytes"), new File(temp, "ui/b.bytes")};
        // Waits up to 100 × 50 ms = 5 s for both .ex files to exist, then reads the .bytes files
        // beside them whether or not they appeared.
        for (int i = 0; i < 100 && !(new File(temp, "ui/a.ex").exists() && new File(temp, "ui/b.ex").exists()); i++) {
            Thread.sleep(50);
        }
        // Only the first line of each file is printed; a missing file shows 0 bytes, because
        // File.length returns 0 for it.
        for (File f : unpacked) {
            AppStart.say("unpacked " + f.getName() + " (" + f.length() + " bytes): "
                    + (f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split("\n")[0] : "missing"));
        }
    }

    /**
     * Idles first so that a posted start gets recorded, then builds the named class from that
     * intent through setup; the intent is used without a null check, so from must have started
     * something.
     */
    private static Activity started(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
}
