package com.prirotor.yh01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's start (mvn -Pstart test): Android's part as Robolectric plays it (the Application from
 * the manifest, the launcher activity, the splash passing to the game main activity), then the game
 * scripts' part, which is not in this project: the entry points each area offers, called on a few
 * inputs, printing each callback, each UnitySendMessage and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        show(splash);
        Activity game = passSplash(splash);
        show(game);

        // The game scripts' part, area by area.
        // NSdk (issues 3-8)
        com.tordetix.nsdk.bean.NSAppInfo appInfo = new com.tordetix.nsdk.bean.NSAppInfo();
        appInfo.appId = "10001";
        appInfo.appKey = "key10001";
        appInfo.ext = "";
        final int[] initCode = {0};
        com.tordetix.nsdk.NSdk.getInstance().init(game, appInfo, (code, msg) -> {
            initCode[0] = code;
            say("init callback " + code + " " + msg);
        });
        android.app.Dialog privacy = com.tordetix.nsdk.NsdkFlow.dialog();
        say("dialog: " + com.tordetix.nsdk.NsdkFlow.texts(privacy.getWindow().getDecorView()));
        com.tordetix.nsdk.NsdkFlow.press(privacy, "同意");
        say("permission prompt answered: " + com.tordetix.nsdk.NsdkFlow.answerPermissions(game, true));
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> initCode[0] != 0 && !com.tordetix.nsdk.ApiUrls.accountServer.isEmpty());
        final java.util.List<String> nsdkResults = new java.util.ArrayList<>();
        com.tordetix.nsdk.NSdk.getInstance().login(game, (code, result) -> {
            nsdkResults.add("login " + code);
            say("login callback " + code + " " + result);
        });
        android.app.Dialog captcha = com.tordetix.nsdk.NsdkFlow.dialog();
        String seen = stubserver.NsdkEndpoints.CAPTCHAS.get(com.tordetix.nsdk.bean.UserInfo.getInstance().getUid());
        say("captcha dialog: " + com.tordetix.nsdk.NsdkFlow.texts(captcha.getWindow().getDecorView()) + " (the picture shows " + seen + ")");
        com.tordetix.nsdk.NsdkFlow.first(captcha.getWindow().getDecorView(), android.widget.EditText.class).setText(seen);
        com.tordetix.nsdk.NsdkFlow.press(captcha, "发送");
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> nsdkResults.size() == 1);
        com.tordetix.nsdk.NSdk.getInstance().setAccountSwitchListener((code, msg) -> say("account switch callback " + code + " " + msg));
        com.tordetix.nsdk.NSdk.getInstance().accountSwitch(game);
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> nsdkResults.size() == 2);
        com.tordetix.nsdk.NSdk.getInstance().exit(game, (code, none) -> {
            nsdkResults.add("exit " + code);
            say("exit callback " + code);
        });
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> nsdkResults.size() == 3);
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> initCode[0] != 0);
        // pay, real name
        com.tordetix.nsdk.bean.NSPayInfo order = com.tordetix.nsdk.NsdkFlow.order("u10001", "r1", 1);
        final int[] payCode = {0};
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> !com.tordetix.nsdk.ApiUrls.payServer.isEmpty());
        com.tordetix.nsdk.NSdk.getInstance().pay(game, order, (code, msg) -> {
            payCode[0] = code;
            say("pay callback " + code + " " + msg);
        });
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> payCode[0] != 0);
        say("orders signed: " + stubserver.NsdkPayEndpoints.ORDERS);
        // channel U
        UcStart.play(game);
        final java.util.List<String> results = new java.util.ArrayList<>();
        final String account = com.tordetix.nsdk.bean.UserInfo.getInstance().getUid();
        com.tordetix.nsdk.NSdk.getInstance().realNameAuthentication(game, account, (code, r) -> {
            results.add("real name");
            say("real name callback " + code + " " + r);
        });
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> results.size() == 1);
        com.tordetix.nsdk.bean.RealNameInfo realName = new com.tordetix.nsdk.bean.RealNameInfo();
        realName.flag = "1";
        realName.account = account;
        realName.realName = "小明";
        realName.cardType = 1;
        realName.cardNum = "110101201501011234";
        com.tordetix.nsdk.NSdk.getInstance().saveRealNameMessage(game, realName, (code, r) -> {
            results.add("save");
            say("real name save callback " + code + " " + r);
        });
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> results.size() == 2);
        com.tordetix.nsdk.NSdk.getInstance().setAntiAddictionListener(game, new com.tordetix.nsdk.NSAntiAddictListener() {
            public void onSuccess(String msg) {
                results.add("anti");
                say("anti-addiction onSuccess " + msg);
            }

            public void onFailed(String msg) {
                results.add("anti");
                say("anti-addiction onFailed " + msg);
            }

            public void onLoginLimitNotify(com.tordetix.nsdk.bean.NSAntiAddictRet ret) {
                say("anti-addiction onLoginLimitNotify " + ret);
            }

            public void onTimeLimitNotify(com.tordetix.nsdk.bean.NSAntiAddictRet ret) {
                say("anti-addiction onTimeLimitNotify " + ret);
            }
        });
        com.tordetix.nsdk.NSdk.getInstance().setAntiAddiction(game, account);
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> results.size() == 3);
        com.tordetix.nsdk.NSdk.getInstance().setAntiAddictGameStart();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        com.tordetix.nsdk.NSdk.getInstance().setAntiAddictGameEnd();
        com.tordetix.nsdk.bean.NSBehaviorDataBean behaviour = new com.tordetix.nsdk.bean.NSBehaviorDataBean();
        behaviour.uid = account;
        behaviour.actionType = 1;
        behaviour.userType = 1;
        com.tordetix.nsdk.NSdk.getInstance().reportGameBehaviorData(game, behaviour, (code, msg) -> {
            results.add("behaviour");
            say("behaviour callback " + code + " " + msg);
        });
        com.tordetix.nsdk.NSdk.getInstance().directoryPersonanl(game, "personal", (code, msg) -> {
            results.add("personal");
            say("personal page callback " + code + " " + msg);
        });
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> results.size() == 5);
        Intent personal = shadowOf(game).getNextStartedActivity();
        if (personal != null && personal.getComponent() != null) {
            show(Robolectric.buildActivity(Class.forName(personal.getComponent().getClassName()).asSubclass(Activity.class), personal).setup().get());
        }
        com.tordetix.nsdk.bean.NSRoleInfo role = new com.tordetix.nsdk.bean.NSRoleInfo();
        role.dataType = "1";
        role.uid = "1_" + account;
        role.roleId = order.roleId;
        role.roleName = order.roleName;
        role.roleLevel = "5";
        role.zoneId = "1";
        role.roleCtime = "1700000000";
        com.tordetix.nsdk.NSdk.getInstance().submitGameInfo(game, role);
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> !stubserver.NsdkPayEndpoints.DATA.isEmpty());
        say("indulge requests: " + StubServer.REQUESTS.stream().filter(r -> r.contains("/nsdk/indulge/")).collect(java.util.stream.Collectors.toList()));
        say("role data received: " + stubserver.NsdkPayEndpoints.DATA);

        // customer service com.prirotor.cs.sdk (issues 9-10)
        CsSdkStart.run(game);

        // customer service com.yh.cs.sdk (issues 11-12)
        YhCsStart.play(game);

        // network diagnosis
        com.yh.networksdk.utils.NetworkUtils.publicIpUrl = StubServer.BASE + stubserver.NetworkEndpoints.IP_PATH;
        com.yh.networksdk.entity.NetworkParams netParams = new com.yh.networksdk.entity.NetworkParams();
        netParams.setServerIp("127.0.0.1");
        netParams.setLogUrl(StubServer.BASE + stubserver.NetworkEndpoints.LOG_PATH);
        netParams.setServerId("1");
        netParams.setUserAccount("player1");
        netParams.setRoleId("1001");
        new com.yh.networksdk.activity.NetworkSDK().initNetworkSDK(game, netParams, new com.yh.networksdk.engine.NetworkListener() {
            public void onSuccess(String msg) { say("network onSuccess " + msg); }
            public void onFail(String msg) { say("network onFail " + msg); }
        });
        android.app.Dialog netDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ViewGroup netRoot = (ViewGroup) ((ViewGroup) netDialog.getWindow().findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder netShown = new StringBuilder();
        texts(netRoot, netShown);
        say("network dialog: " + netShown + "; tap start");
        ((ViewGroup) netRoot.getChildAt(2)).getChildAt(0).performClick();
        android.app.Dialog netProgress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && (netProgress.isShowing() || stubserver.NetworkEndpoints.LOGS.isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        netShown.setLength(0);
        texts(netRoot, netShown);
        say("network dialog after the diagnosis: " + netShown + "; logs received: " + stubserver.NetworkEndpoints.LOGS.size());
        say("network client ip (NetworkUtils.getLocalIp): " + com.yh.networksdk.utils.NetworkUtils.getLocalIp(game));

        // app layer (issues 14-16)
        // speech and audio: the player says two notes; the game recognizes them (iFlytek), records, plays
        com.prirotor.yh01.audio.Mic.play(0, 300, 440, 500, 0, 300, 660, 500);
        say("asr engines 0-3 supported: " + com.prirotor.yh01.asr.AsrManager.isSupportEngine(0) + com.prirotor.yh01.asr.AsrManager.isSupportEngine(1)
                + com.prirotor.yh01.asr.AsrManager.isSupportEngine(2) + com.prirotor.yh01.asr.AsrManager.isSupportEngine(3));
        say("asr init iFlytek: " + com.prirotor.yh01.asr.AsrManager.init(0, "{\"appId\":\"demo\",\"vad_eos\":\"800\"}"));
        say("asr start: " + com.prirotor.yh01.asr.AsrManager.start() + ", working: " + com.prirotor.yh01.asr.AsrManager.isWorking());
        for (int i = 0; i < 500; i++) {
            synchronized (UnityPlayer.messages) {
                if (UnityPlayer.messages.stream().anyMatch(m -> m.contains("\"event\":16"))) break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        com.prirotor.yh01.asr.AsrManager.destroy();
        java.io.File voice = new java.io.File(app.getCacheDir(), "voice.wav");
        final boolean[] recorded = {false};
        say("record start: " + new com.prirotor.yh01.audio.AudioRecorder().startRecord(1, voice.getPath(), new com.prirotor.yh01.audio.AudioListener() {
            @Override public void onAudioData(byte[] data, int offset, int size) { say("record data " + size + " bytes"); }
            @Override public void onAudioDataX(short[] data, int offset, int size) { }
            @Override public void onRecordStarted() { say("record started"); }
            @Override public void onRecordStopped() { say("record stopped"); recorded[0] = true; }
            @Override public void onRecordFail(int error) { say("record failed " + error); }
            @Override public boolean isNeedByteData() { return true; }
            @Override public boolean isNeedShortData() { return false; }
        }, 64000));
        for (int i = 0; i < 500 && !recorded[0]; i++) {
            Thread.sleep(20);
        }
        say("voice.wav: " + voice.length() + " bytes");
        com.prirotor.yh01.audio.AudioNative.playFile(voice.getPath());
        say("played voice.wav");
        com.prirotor.yh01.audio.Mic.off();
        // web, notch, notifications, rest, share, voice, assets
        AppLayerStart.run(game);

        // end of areas
        say("messages to the game: " + UnityPlayer.messages.size());
    }

    /** Lets the splash's fade run as frames are drawn, then builds the activity it started. */
    static Activity passSplash(Activity splash) {
        for (int i = 0; i < 30 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            splash.getWindow().getDecorView().draw(new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash opened nothing");
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void say(String line) {
        System.out.println("[start] " + line);
    }

    /** Prints the activity's name and the texts its screen shows. */
    static void show(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        say("screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ": " + out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
