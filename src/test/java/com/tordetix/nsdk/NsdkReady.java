package com.tordetix.nsdk;

import android.app.Activity;
import android.os.Bundle;

import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.bean.NSAppInfo;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** For tests outside this package: fresh SDK statics, then the game main activity with NSdk initialised. */
public final class NsdkReady {
    private NsdkReady() {
    }

    public static Activity initialised() throws Exception {
        StubServer.start();
        Statics.reset();
        Activity game = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        NSAppInfo info = new NSAppInfo();
        info.appId = "10001";
        info.appKey = "key";
        info.ext = "";
        final int[] code = {0};
        NSdk.getInstance().init(game, new Bundle(), info, (c, msg) -> code[0] = c);
        NsdkFlow.press(NsdkFlow.dialog(), "同意");
        NsdkFlow.answerPermissions(game, true);
        NsdkFlow.waitFor(() -> code[0] == NSdkStatusCode.INIT_SUCCESS && !ApiUrls.payServer.isEmpty());
        return game;
    }
}
