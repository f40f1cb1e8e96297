package com.prirotor.cs.sdk.view.photopicker.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Columns of a picture grid: one per 100 dp of screen width, at least 3. */
public class UsageUtil {
    public static int getNumColumn(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(3, (int) (dm.widthPixels / dm.density / 100));
    }
}
