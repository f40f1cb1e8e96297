package com.yh.networksdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * 描述: 图片加载. The SDK's images are PNG assets under networksdk/, found by name.
 */
public class BitmapUtils {
    private static final String ASSET_DIR = "networksdk/";

    // The application context of the last getDrawable call, for getAssetDrawable.
    private static Context appContext;

    /**
     * Loads networksdk/NAME.png drawn at scale x (2 or 3) of the base density; null for a blank
     * name or a missing image.
     */
    public static Drawable getDrawable(String name, Context context, int scale) {
        appContext = context.getApplicationContext();
        if (name == null || name.trim().equals("")) {
            return null;
        }
        try (InputStream in = context.getAssets().open(ASSET_DIR + name + ".png")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT * scale;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            LogUtils.getInstance().e("getDrawable error : " + name, e);
            return null;
        }
    }

    /**
     * Loads networksdk/NAME.png at its own size, with the context of the last getDrawable call.
     */
    public static Drawable getAssetDrawable(String name) {
        if (appContext == null || name == null || name.trim().equals("")) {
            return null;
        }
        try (InputStream in = appContext.getAssets().open(ASSET_DIR + name + ".png")) {
            return Drawable.createFromStream(in, name);
        } catch (Exception e) {
            LogUtils.getInstance().e("getAssetDrawable error : " + name, e);
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
