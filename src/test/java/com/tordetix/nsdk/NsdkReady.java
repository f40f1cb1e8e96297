package com.tordetix.nsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.prirotor.yh01.GameMainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Fresh SDK statics (also for tests outside this package), then the game main activity with NSdk initialised. */
public final class NsdkReady {
    private NsdkReady() {
    }

    public static Activity initialised() throws Exception {
        StubServer.start();
        Statics.reset();
        Activity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        List<Object> codes = new ArrayList<>();
        NsdkFlow.init(game, codes);
        assertEquals(List.of(NSdkStatusCode.INIT_SUCCESS), codes);
        return game;
    }
}
