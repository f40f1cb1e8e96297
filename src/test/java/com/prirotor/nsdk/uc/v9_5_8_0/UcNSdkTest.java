package com.prirotor.nsdk.uc.v9_5_8_0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.UcBuild;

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
        assertEquals("9@0@1001", com.tordetix.nsdk.NSdk.getInstance().getChannel());
    }
}
