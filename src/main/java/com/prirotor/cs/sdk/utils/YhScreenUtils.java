/*
 * Reports the pixel size of the display an activity's window shows on.
 */
package com.prirotor.cs.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen size of the activity's display, in pixels. */
public class YhScreenUtils {
    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        // A new DisplayMetrics is filled on each call, so width and height come from separate
        // reads.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
