/*
 * Converts design-grid sizes to pixels, scaling horizontal and vertical sizes separately.
 */
package com.yh.cs.sdk.bean.base;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设计尺寸到像素的换算：设计稿为横屏 1920 x 1200，按屏幕的宽、高分别等比缩放。
 */
public class SizeSetting {
    private static final double DESIGN_WIDTH = 1920;
    private static final double DESIGN_HEIGHT = 1200;
    private final double horizontalScale;
    private final double verticalScale;

    public SizeSetting(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 游戏为横屏：长边为宽，短边为高
        horizontalScale = Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH;
        verticalScale = Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT;
    }

    /**
     * Example: on a 2400x1080 screen the horizontal scale is 2400/1920 = 1.25, so 315 becomes
     * round(393.75) = 394 px. Portrait metrics give the same scales because of max/min.
     */
    public int getHorizontalPX(double size) {
        return (int) Math.round(size * horizontalScale);
    }

    /**
     * With 1080/1200 = 0.9, getVerticalPX(48) gives round(43.2) = 43 px.
     */
    public int getVerticalPX(double size) {
        return (int) Math.round(size * verticalScale);
    }

    /**
     * The static helpers build a new SizeSetting and reread the display metrics on every call.
     */
    public static int getHorizontalPX(Activity activity, int size) {
        return new SizeSetting(activity).getHorizontalPX(size);
    }

    public static int getVerticalPX(Activity activity, int size) {
        return new SizeSetting(activity).getVerticalPX(size);
    }
}
