/*
 * Declares one hook for each lifecycle event and result callback of the game activity, each taking
 * that activity, so a channel can react to what the activity receives.
 */
package com.tordetix.nsdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The channel's share of the game main activity's lifecycle, handed on by
 * ActivityLifecycleDispatcher.
 */
public interface ActivityComponent {
    /**
     * Receives each result the activity gets, with its request and result codes, so the channel
     * can pick out its own requests.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);
}
