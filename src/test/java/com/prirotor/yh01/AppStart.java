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
        com.tordetix.nsdk.NsdkFlow.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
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

        // customer service com.prirotor.cs.sdk (issues 9-10)

        // customer service com.yh.cs.sdk (issues 11-12)

        // network diagnosis (issue 13)

        // app layer (issues 14-16)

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
