/*
 * Drives NSdk's pass-through calls (login, account switch, exit, VIP info, toolbar and events)
 * into the channel P implementation, or into a recording proxy, and checks the codes that come
 * back. Each test starts the stub server, resets statics, builds GameMainActivity and lets
 * NsdkFlow.init record into results. Every expected list therefore begins with the 10 that the
 * tests expect from that init.
 */
package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.prirotor.nsdk.tordetix.v3_0_6.PrirotorNSdk;
import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.pay.SdkChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NSdkChannelTest {
    private final List<Object> results = new ArrayList<>();
    private Activity game;

    @Before
    public void start() throws Exception {
        // The stub server starts before the statics are reset and the activity is built, so the
        // SDK talks to it from the start.
        StubServer.start();
        Statics.reset();
        game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        NsdkFlow.init(game, results);
    }

    @Test
    public void accountSwitchReportsThenLogsInAgain() throws Exception {
        NSdk sdk = NSdk.getInstance();
        sdk.setAccountSwitchListener((code, msg) -> results.add(code));
        sdk.login(game, (code, result) -> results.add("login " + code));
        // The captcha dialog appearing shows that login has reached the sign-in step.
        NsdkFlow.waitFor(() -> sdk.captchaDialog != null);
        CaptchaDialog first = sdk.captchaDialog;
        sdk.accountSwitch(game);
        // A different dialog means the switch logged in again; the listener's code 60 follows the
        // init's 10.
        NsdkFlow.waitFor(() -> sdk.captchaDialog != first);
        assertEquals(List.of(10, 60), results);
    }

    /** A login while channel P's init is still running waits for the init's answer, then signs in. */
    @Test
    public void loginDuringChannelPsInitWaitsForIt() throws Exception {
        NSdk sdk = NSdk.getInstance();
        ((PrirotorNSdk) sdk.sdkChannel).state = SDKState.Initing;
        sdk.login(game, (code, result) -> results.add("login " + code));
        NsdkFlow.waitFor(() -> sdk.captchaDialog != null);
        assertEquals(List.of(10, 10), results);
    }

    @Test
    public void exitThroughChannelPConfirms() throws Exception {
        NSdk.getInstance().exit(game, (code, none) -> results.add(code));
        NsdkFlow.waitFor(() -> results.size() == 2);
        // Exit is confirmed with code 50.
        assertEquals(List.of(10, 50), results);
    }

    @Test
    public void vipInfoAnswersThatChannelPHasNone() throws Exception {
        NSdkExt.getInstance().getVipInfo(game, "role1", (code, msg) -> results.add(code));
        // The list is checked with no wait, so the VIP answer arrives before getVipInfo returns.
        assertEquals(List.of(10, NSdkStatusCode.VIP_NO_CHANNEL), results);
    }

    @Test
    public void passThroughsReachTheChannel() throws Exception {
        NSdk sdk = NSdk.getInstance();
        // The proxy records each method name and returns null for every call.
        sdk.sdkChannel = (SdkChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SdkChannel.class},
                (proxy, method, args) -> {
                    results.add(method.getName());
                    if (method.getName().equals("commonEvent")) {
                        // It answers commonEvent at once with code 0 and the value under "k", so
                        // the list shows the callback reaching the game's listener as "0 v".
                        sdk.onCommonEventCallback(0, String.valueOf(((HashMap<?, ?>) args[2]).get("k")));
                    }
                    return null;
                });
        sdk.showToolBar(game);
        sdk.hideToolBar(game);
        sdk.platform(game);
        sdk.logout(game);
        HashMap<String, Object> data = new HashMap<>();
        data.put("k", "v");
        sdk.commonEvent(game, new CommonEvent(), data, (code, msg) -> results.add(code + " " + msg));
        sdk.reportEvent(game, "event", NSLogType.PHONE_PERMISSIONS, true, 1);
        // Each call reaches the channel once, in call order, and the commonEvent answer comes
        // before reportEvent.
        assertEquals(List.of(10, "showToolBar", "hideToolBar", "platform", "logout", "commonEvent", "0 v", "reportEvent"), results);
    }
}
