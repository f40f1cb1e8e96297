/*
 * Uses the platform DisplayCutout API, available from API level P, to detect a notch, measure it
 * and let content draw into the cutout area. isNotch and getSafeInset both read the decor view's
 * root WindowInsets, which are null while the view is not attached to a window, so calling them
 * too early yields false and 0. useNotch changes the system UI flags and the window's cutout mode
 * and does not read the insets. Every method catches exceptions and falls back to false, 0 or no
 * change.
 */
package com.prirotor.yh01.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

public class PNotchAdapter implements NotchAdapter
{
    public PNotchAdapter()
    {
        super();

        Log.i(NotchAdapterFactory.NOTCH_TAG,"Android P NotchAdapter Created");            
    }

    @Override
    @TargetApi(Build.VERSION_CODES.P)
    public  boolean isNotch(Activity activity)
    {
         boolean ret = false;

        try
        {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();

            WindowInsets windowInsets = decorView.getRootWindowInsets();
            // Null while the decor view is not yet attached to a window; this is reported as no
            // notch.
            if (windowInsets == null)
            {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"IsNotch,RootWindowInsets null");            
                ret = false;
            }
            else
            {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                // A null cutout means the current window reports no display cutout.
                if(displayCutout == null)
                {
                    Log.i(NotchAdapterFactory.NOTCH_TAG,"IsNotch,Displaycutout null");            
                }
                else
                {
                    List<Rect> r = displayCutout.getBoundingRects();
                    Log.i(NotchAdapterFactory.NOTCH_TAG,"IsNotch, rectcount:" + Integer.toString(r.size()));            
                    
                    // A notch is reported as soon as the cutout has at least one bounding
                    // rectangle.
                    if( r != null && r.size() != 0)
                    {
                        ret = true;
                    }
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.P)
    public  int getSafeInset(Activity activity)
    {
        int ret = 0;
        try
        {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();

            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets == null)
            {
                //windowInsets null
            }
            else
            {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if(displayCutout == null)
                {
                    //displayCutout null
                }
                else
                {
                    // Takes the first non-zero safe inset in the order left, top, right, bottom;
                    // for example, left 0, top 84, right 0 returns 84. Only one edge's value is
                    // returned, so a cutout on two edges reports just the first non-zero one in
                    // that order.
                    ret = displayCutout.getSafeInsetLeft();
                    if(ret == 0)
                    {
                        ret = displayCutout.getSafeInsetTop();
                        if(ret == 0)
                        {
                            ret = displayCutout.getSafeInsetRight();
                            if(ret == 0)
                            {
                                ret = displayCutout.getSafeInsetBottom();
                            }
                        }
                    }

                }
            }   
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return ret;
    }

    @TargetApi(Build.VERSION_CODES.P)
    public  void useNotch(Activity activity)
    {
        try
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"Android P Use Notch");            

            Window window = activity.getWindow();
             //The content displays in the status bar
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content lay out behind the status bar and FULLSCREEN hides
            // it; the call replaces any visibility flags the decor view had before.
            decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

            WindowManager.LayoutParams l = window.getAttributes();
            
            // SHORT_EDGES lets the window extend into cutouts on the short edges of the screen;
            // setAttributes is needed because the change to the fetched params takes effect only
            // once they are set back on the window.
            l.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(l);
            
        }
        catch(Exception ex)
        {
            Log.e(NotchAdapterFactory.NOTCH_TAG,"Android P Use Notch failed:" + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    @Override
    public String getNotchType()
    {
        return BaseNotchAdapter.NOTCH_TYPE_P;
    }
}
