/*
 * Plays the code-built customer service through the game bridge and prints each dialog and toast
 * via AppStart.say. It opens the main page, follows one entry to its reply and dismisses it, then
 * submits a question and an online report. The helpers work on the static
 * YhCustomerServiceSDK.sdkMainPageAlert, find views by their text, and poll the main looper so the
 * SDK's requests to the stub server can finish.
 */
package com.prirotor.yh01;

import static com.yh.cs.sdk.YhCsTesting.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotor.yh01.sdk.CustomerService;
import com.yh.cs.sdk.activity.YhCustomerServiceSDK;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The game scripts' part for the code-built customer service (com.yh.cs.sdk), played in the start example. */
final class YhCsStart {
    private YhCsStart() {
    }

    static void play(Activity game) throws Exception {
        // the bridge's init: object, method, gameId, appId, gameKey, channel (the service URL), serverId, roleId, userId
        CustomerService.initSDKWithGameId("GameRoot", "OnCustomerService", 101, 7, "gameKey", StubServer.BASE, "s1", "role1", "user9");
        CustomerService.lanuchCustomerService(3, 2, false);
        showWhen("客服中心");
        click("账号问题");
        showWhen("请在游戏内“设置-账号问题”中查看说明。");
        YhCustomerServiceSDK.getInstance().dismisslauchSDKAlertDialog(game);
        AppStart.say("yh cs dialog showing: " + YhCustomerServiceSDK.sdkMainPageAlert.isShowing());

        CustomerService.questionSubmit(3, 2, false);
        showWhen("问题提交");
        click("其他问题");
        // The description field has no text to search by, so it is reached as the second child of
        // its label's parent.
        View label = find(dialog(), "问题描述：");
        ((TextView) ((ViewGroup) label.getParent()).getChildAt(1)).setText("登录时一直转圈");
        click("提交");
        toast();
        CustomerService.onlineReport(1, 2, "acc1", "bad1", "捣乱者", 3, "", 20, "举报人", 1, "辱骂");
        toast();
    }

    /** Waits for the next toast and prints it. */
    static void toast() throws InterruptedException {
        String before = ShadowToast.getTextOfLatestToast();
        // Stops when the latest toast text changes, or after 1200 rounds of 20 ms looper time plus
        // a 20 ms sleep. A new toast with the same text as the previous one is not noticed, so the
        // loop then runs to its end.
        for (int i = 0; i < 1200 && java.util.Objects.equals(before, ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        AppStart.say("yh cs toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the dialog shows this text, then prints what it shows. */
    static void showWhen(String text) throws InterruptedException {
        // Like toast, this gives up silently after 1200 rounds, and the dialog is printed as it
        // stands.
        for (int i = 0; i < 1200 && find(dialog(), text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        StringBuilder out = new StringBuilder();
        CsSdkStart.texts(dialog(), out);
        AppStart.say("yh cs dialog: " + out);
    }

    static void click(String text) {
        AppStart.say("yh cs tap [" + text + "]");
        find(dialog(), text).performClick();
    }

    private static View dialog() {
        return YhCustomerServiceSDK.sdkMainPageAlert.getWindow().getDecorView();
    }
}
