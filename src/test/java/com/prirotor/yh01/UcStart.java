/*
 * Walks the UC build through NSdk's calls in the order the game scripts use them, printing each
 * outcome through AppStart.say. The done list counts finished steps, and each NsdkFlow.waitFor
 * blocks until its count is reached, so the steps run strictly one after another.
 */
package com.prirotor.yh01;

import static com.prirotor.yh01.AppStart.say;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.prirotor.yh01.sdk.PriroTorSDK;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NSdkExt;
import com.tordetix.nsdk.NsdkFlow;
import com.tordetix.nsdk.UcBuild;
import com.tordetix.nsdk.bean.NSPayInfo;
import com.tordetix.nsdk.bean.NSRoleInfo;
import com.unity3d.player.UnityPlayer;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.NsdkEndpoints;

/**
 * The start example's part for channel U (AppStart): the UC build (its own sdkconf.xml) in place
 * of the default one for a while, with the game scripts' calls through NSdk; then the default
 * build's game main activity is the current one again.
 */
final class UcStart {
    private UcStart() {
    }

    static void play(Activity defaultGame) throws Exception {
        // The saved default build state must be handed back to UcBuild.leave at the end;
        // everything in between runs with the UC configuration.
        Object[] defaultBuild = UcBuild.enter();
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        Activity game = controller.get();
        NSdk sdk = NSdk.getInstance();
        List<String> done = new ArrayList<>();
        UcBuild.init(game, "1001", (code, msg) -> say("U init callback " + code + " " + msg));
        say("U channel " + sdk.getChannel() + ", sdk version " + sdk.getSdkVersion());
        sdk.login(game, (code, r) -> {
            done.add("login");
            say("U login callback " + code + " uid " + r.uid);
        });
        // Login either completes at once or first shows a captcha dialog; waiting for either lets
        // the branch below handle both cases.
        NsdkFlow.waitFor(() -> !done.isEmpty() || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        if (done.isEmpty()) {
            Dialog captcha = ShadowDialog.getLatestDialog();
            // The expected answer is read from the stub endpoints' captcha table under the login
            // uid, typed into the dialog's first EditText and sent.
            String seen = NsdkEndpoints.CAPTCHAS.get("uc1201");
            say("U captcha dialog: " + NsdkFlow.texts(captcha.getWindow().getDecorView()) + " (the picture shows " + seen + ")");
            NsdkFlow.first(captcha.getWindow().getDecorView(), EditText.class).setText(seen);
            NsdkFlow.press(captcha, "发送");
            NsdkFlow.waitFor(() -> !done.isEmpty());
        }
        NSdkExt.getInstance().getVipInfo(game, "r1", (code, info) -> {
            done.add("vip");
            say("U vip callback " + code + " " + info);
        });
        // Counts are checked rather than flags: each callback adds one entry, so a callback fired
        // twice would let a later wait pass early.
        NsdkFlow.waitFor(() -> done.size() == 2);
        NSRoleInfo role = new NSRoleInfo();
        role.dataType = "2";
        role.uid = "uc1201";
        role.roleId = "r1";
        role.roleName = "hero";
        role.roleLevel = "5";
        role.zoneId = "1";
        role.zoneName = "zone1";
        sdk.submitGameInfo(game, role);
        say("U role data at the UC SDK: " + UCGameSdk.defaultSdk().roles);
        sdk.realNameAuthentication(game, "uc1201", (code, r) -> {
            done.add("real name");
            say("U real name callback " + code + " " + r);
        });
        NsdkFlow.waitFor(() -> done.size() == 3);
        // The pay step completes through this receiver for event 8, not through the pay callback.
        // It prints the order's cpOrderId and amount and adds the fourth entry.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(new SDKEventReceiver() {
            @Subscribe(event = 8)
            private void onPayUserExit(OrderInfo order) {
                done.add("pay");
                say("U billing left order " + order.params.get("cpOrderId") + " unpaid (" + order.params.get("amount") + " yuan)");
            }
        });
        NSPayInfo order = NsdkFlow.order("uc1201", "r1", 1);
        sdk.pay(game, order, (code, msg) -> say("U pay callback " + code + " " + msg));
        NsdkFlow.waitFor(() -> done.size() == 4);
        sdk.setAccountSwitchListener((code, msg) -> {
            done.add("switch");
            say("U account switch callback " + code + " " + msg);
        });
        // Logout reaches the game through the account switch listener registered just before,
        // which adds the fifth entry.
        sdk.logout(game);
        NsdkFlow.waitFor(() -> done.size() == 5);
        sdk.exit(game, (code, none) -> {
            done.add("exit");
            say("U exit callback " + code);
        });
        // exit shows a confirmation dialog; pressing its button fires the exit callback for the
        // sixth entry.
        Dialog exit = NsdkFlow.dialog();
        say("U exit dialog: " + NsdkFlow.texts(exit.getWindow().getDecorView()) + "; tap 退出");
        NsdkFlow.press(exit, "退出");
        NsdkFlow.waitFor(() -> done.size() == 6);
        controller.pause().stop().destroy();
        say("U game main activity destroyed");
        UcBuild.leave(defaultBuild);
        // Repoints UnityPlayer.currentActivity and PriroTorSDK.me at the default game, so later
        // calls through them do not reach the destroyed UC activity.
        UnityPlayer.currentActivity = defaultGame;
        PriroTorSDK.me = defaultGame;
    }
}
