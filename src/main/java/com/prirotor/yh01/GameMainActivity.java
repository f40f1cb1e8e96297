/*
 * Hosts the Unity player and forwards each activity callback to the NSdk singleton, passing this
 * activity along. Most callbacks call super first and then NSdk. onDestroy and onBackPressed call
 * NSdk first, so the SDK runs while the activity is still intact.
 */
package com.prirotor.yh01;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.prirotor.yh01.sdk.PriroTorSDK;
import com.tordetix.nsdk.NSdk;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's main activity, named by the "GameMainActivity" meta-data and opened by the splash.
 * It hosts the Unity player and hands its lifecycle to NSdk (the game scripts call NSdk's jobs).
 */
public class GameMainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When lancherOnCreate returns false, PriroTorSDK.me and appIconId stay unset. appIconId
        // then stays 0, and NotificationHelper falls back to the system default icon.
        if (!NSdk.getInstance().lancherOnCreate(this)) {
            return;
        }
        PriroTorSDK.me = this;
        PriroTorSDK.appIconId = getApplicationInfo().icon;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // NSdk gets the new intent twice, first through its general hook and then through its
        // launcher hook, in that order.
        NSdk.getInstance().onNewIntent(this, intent);
        NSdk.getInstance().lancherOnNewIntent(this, intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // NSdk is told before super.onDestroy so that the SDK can clean up while the activity is
        // still alive.
        NSdk.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // Every result reaches both NSdk and the customer-service SDK, whatever the request code,
        // so each must ignore codes it did not start.
        com.yh.cs.sdk.activity.YhCustomerServiceSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NSdk.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        NSdk.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        // NSdk sees the back press before the default back handling of the Unity activity runs.
        NSdk.getInstance().onBackPressed(this);
        super.onBackPressed();
    }
}
