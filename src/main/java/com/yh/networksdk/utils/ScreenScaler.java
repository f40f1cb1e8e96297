package com.yh.networksdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 描述: 设计尺寸缩放. The dialog is designed at 1608 x 1122 units; one factor (the largest that
 * fits the screen) turns design units into pixels.
 */
public class ScreenScaler {
    public static final double DESIGN_WIDTH = 1608.0;
    public static final double DESIGN_HEIGHT = 1122.0;

    private final double factor;

    public ScreenScaler(Context context) {
        this.factor = factor(context);
    }

    public int scaleInt(int designPx) {
        return (int) (designPx * factor);
    }

    public static int scaleDouble(Context context, double designPx) {
        return (int) (designPx * factor(context));
    }

    private static double factor(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels / DESIGN_WIDTH, dm.heightPixels / DESIGN_HEIGHT);
    }
}
