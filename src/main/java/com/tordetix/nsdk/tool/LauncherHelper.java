package com.tordetix.nsdk.tool;

import android.app.Activity;
import android.content.Intent;

/**
 * The launcher channel's start: its main activity is opened by the launcher again when the game
 * is already running, so a launch that is not the task's root is finished and the running game
 * goes on.
 */
public final class LauncherHelper {
    /** The launcher channel's id (no config of this project names it). */
    public static String channelId = "launcher";

    private LauncherHelper() {
    }

    /** False when the activity was finished and the game must not start again. */
    public static boolean onCreate(Activity activity) {
        Intent intent = activity.getIntent();
        if (!activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            activity.finish();
            return false;
        }
        return true;
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        activity.setIntent(intent);
    }
}
