package com.prirotor.yh01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotor.cs.sdk.YhCSSdkAppInfo;
import com.prirotor.cs.sdk.activity.YhCustomerServiceSDK;
import com.prirotor.cs.sdk.listener.YhCallbackListener;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The start example's part for the customer-service SDK com.prirotor.cs.sdk (AppStart). */
final class CsSdkStart {
    private CsSdkStart() {
    }

    static void run(Activity game) throws Exception {
        System.setProperty("yhcssdk.server.url", StubServer.BASE + "/cssdk/");
        // as CustomerService.initNewSDKWithGameId("CustomerService", "OnCallback", 101, "key101", "p", "s1", "r1", "S1", "u1", "10")
        YhCSSdkAppInfo appInfo = new YhCSSdkAppInfo();
        appInfo.gameId = 101;
        appInfo.gameKey = "key101";
        appInfo.channel = "p";
        appInfo.serverId = "s1";
        appInfo.roleId = "r1";
        appInfo.userId = "u1";
        YhCustomerServiceSDK.getInstance().initCustomerService(UnityPlayer.currentActivity, appInfo, false, new YhCallbackListener<String>() {
            @Override
            public void callback(int code, String message) {
                AppStart.say("cs init callback " + code + " " + message);
                UnityPlayer.UnitySendMessage("CustomerService", "OnCallback", code == 0 ? "InitNew|1" : "InitNew|0");
            }

            @Override
            public void notifyMessage(boolean unread) {
                AppStart.say("cs unread replies: " + unread);
            }
        });
        waitFor(() -> UnityPlayer.messages.contains("CustomerService|OnCallback|InitNew|1"));
        // as CustomerService.startNewCustomerService()
        YhCustomerServiceSDK.getInstance().startCustomerService(UnityPlayer.currentActivity);
        waitFor(() -> dialogText(game).contains("《"));
        AppStart.say("cs dialog: " + dialogText(game).replace('\n', ' '));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String dialogText(Activity game) {
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("dialog");
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.getView() != null) {
            texts(dialog.getView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
