/*
 * Loads the SDK's bundled PNG images from the classpath and wraps them as Drawables, and logs
 * memory use. The three public getters share drawable(), which relies on load(). getImageDrawable
 * and getImageDrawableWithZoom take the same density-scaled path. getImageDrawableOriginal turns
 * scaling off. A missing or undecodable image is logged and replaced by a transparent drawable.
 */
package com.yh.cs.sdk.tool;

import com.prirotor.cs.sdk.utils.YhSdkLog;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * SDK 自带图片（类路径 com/yh/cs/sdk/images/NAME.png）的读取与内存日志。读取失败时返回透明图，不返回 null。
 */
public class NSdkTools {
    /**
     * Returns null when the resource is missing or BitmapFactory cannot decode it.
     * try-with-resources closes the stream in both cases.
     */
    private static Bitmap load(String name) {
        try (InputStream in = NSdkTools.class.getResourceAsStream("/com/yh/cs/sdk/images/" + name + ".png")) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    private static Drawable drawable(String name, boolean scaled) {
        Bitmap bitmap = load(name);
        if (bitmap == null) {
            YhSdkLog.getInstance().e("缺少图片：" + name);
            // Returns a transparent drawable so callers can set it as a background without a null
            // check.
            return new ColorDrawable(Color.TRANSPARENT);
        }
        if (!scaled) {
            // DENSITY_NONE tells Android not to scale the bitmap for the screen density, so it
            // draws at its pixel size.
            bitmap.setDensity(Bitmap.DENSITY_NONE);
        }
        // Resources.getSystem() supplies the system display metrics, and scaled bitmaps are sized
        // against that density.
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    public static Drawable getImageDrawable(String name) {
        return drawable(name, true);
    }

    /** 背景图：按屏幕密度缩放后再随控件拉伸 */
    public static Drawable getImageDrawableWithZoom(String name) {
        return drawable(name, true);
    }

    /** 原始像素尺寸，不按密度缩放 */
    public static Drawable getImageDrawableOriginal(String name) {
        return drawable(name, false);
    }

    /**
     * Logs the used and maximum heap in KB. For example, 52428800 bytes is logged as 51200KB. With
     * an activity, it also logs the system's available memory and low-memory flag. A null activity
     * gives the heap figures only.
     */
    public static void upDateMemInfo(Activity activity, String label) {
        Runtime rt = Runtime.getRuntime();
        String info = "[" + label + "] used=" + (rt.totalMemory() - rt.freeMemory()) / 1024 + "KB max=" + rt.maxMemory() / 1024 + "KB";
        if (activity != null) {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(mi);
                info += " avail=" + mi.availMem / 1024 + "KB low=" + mi.lowMemory;
            }
        }
        YhSdkLog.getInstance().i(info);
    }
}
