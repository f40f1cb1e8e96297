package com.prirotor.yh01;

import android.os.Bundle;

import com.prirotor.yh01.sdk.PriroTorSDK;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity, named by the "GameMainActivity" meta-data and opened by the splash.
 * It hosts the Unity player.
 */
public class GameMainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PriroTorSDK.me = this;
        PriroTorSDK.appIconId = getApplicationInfo().icon;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.yh.cs.sdk.activity.YhCustomerServiceSDK.onActivityResult(this, requestCode, resultCode, data);
    }
}
