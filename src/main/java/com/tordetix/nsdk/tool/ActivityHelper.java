package com.tordetix.nsdk.tool;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity the SDK was last attached to (without holding it from collection).
 */
public final class ActivityHelper {
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    private ActivityHelper() {
    }

    public static void attach(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }
}
