package com.prirotor.nsdk.uc.v9_5_8_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NsdkFlow;
import com.tordetix.nsdk.UcBuild;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Channel U's jobs with the UC build's config, through NSdk as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class UcNSdkTest {
    private final List<String> calls = new ArrayList<>();
    private ActivityController<GameMainActivity> controller;
    private Activity game;

    @Before
    public void start() throws Exception {
        StubServer.start();
        UcBuild.use();
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        game = controller.get();
        AccountInfo.instance().setSid(null);
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private void init() throws Exception {
        UcBuild.init(game, "1001", (code, msg) -> calls.add("init " + code));
    }

    @Test
    public void initRegistersTheReceiverAndAnswers10() throws Exception {
        init();
        assertEquals(List.of("init 10"), calls);
        UcNSdk uc = (UcNSdk) UcBuild.channel();
        assertNotNull(uc.eventReceiver);
        assertEquals(1201, uc.paramInfo.getGameId());
        assertEquals(3402, uc.paramInfo.getCpId());
        assertEquals("9@0@1001", NSdk.getInstance().getChannel());
    }

    @Test
    public void accountSwitchLogoutAndExitComeBackAsNSdkCodes() throws Exception {
        init();
        NSdk sdk = NSdk.getInstance();
        sdk.setAccountSwitchListener((code, msg) -> calls.add("switch " + code + " " + msg));
        sdk.accountSwitch(game);
        NsdkFlow.waitFor(() -> AccountInfo.instance().getSid() != null);
        sdk.logout(game);
        NsdkFlow.waitFor(() -> calls.size() == 3);
        sdk.exit(game, (code, none) -> calls.add("exit " + code));
        NsdkFlow.press(NsdkFlow.dialog(), "继续游戏");
        sdk.exit(game, (code, none) -> calls.add("exit " + code));
        NsdkFlow.press(NsdkFlow.dialog(), "退出");
        NsdkFlow.waitFor(() -> calls.size() == 5);
        assertEquals(List.of("init 10", "switch 60 切换账号成功", "switch 60 退出成功", "exit 51", "exit 50"), calls);
    }
}
