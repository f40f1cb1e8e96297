/*
 * Detects a notch by reading the system property ro.miui.notch through SystemPropProxy. It reads
 * the notch height from the platform's notch_height dimension resource. useNotch lets the window
 * use the notch area by calling Window.addExtraFlags through reflection. Failures are caught and
 * logged, leaving false, 0 or an unchanged window.
 */
package com.prirotor.yh01.notch;

import android.app.Activity;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Method;

public class MiONotchAdapter implements NotchAdapter
{
    /**
     * Bit flags for Window.addExtraFlags. useNotch combines OPEN_NOTCH_FLAG and
     * LANDSCAPE_NOTCH_FLAG, for example 0x100 | 0x400 = 0x500; PORTRAIT_NOTCH_FLAG is not passed
     * anywhere here.
     */
    public static final int OPEN_NOTCH_FLAG = 0x00000100;
    public static final int PORTRAIT_NOTCH_FLAG = 0x00000200;
    public static final int LANDSCAPE_NOTCH_FLAG = 0x00000400;

    public MiONotchAdapter()
    {
        super();
        
        Log.i(NotchAdapterFactory.NOTCH_TAG,"MiONotchAdapter Created");            
    }

    @Override
    public  boolean isNotch(Activity activity)
    {
        boolean ret = false;
        try
        {
            //此处查找系统补齐
            int result = SystemPropProxy.getInt("ro.miui.notch",0);
            // Only a property value of exactly 1 counts as a notch; the default 0, or any other
            // value, gives false.
            ret = result == 1;
        }
        catch(Exception ex)
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"MiONotchAdapter IsNotch,exception:" + ex.getMessage());
            ex.printStackTrace();
        }
        return ret;
    }

    @Override
    public  int getSafeInset(Activity activity)
    {
        int retval = 0;
        try
        {
            int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            // getIdentifier returns 0 when no such resource exists, so in that case the inset
            // stays 0.
            if (resourceId > 0)
            {
                retval = activity.getResources().getDimensionPixelSize(resourceId);
                Log.i(NotchAdapterFactory.NOTCH_TAG,"MiONotchAdapter GetSafeInset,return:" + Integer.toString(retval));            
            }
        }
        catch (Exception ex)
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"MiONotchAdapter GetSafeInset exception:" + ex.getMessage());
            ex.printStackTrace();

        }

        return retval;
    }

    public  void useNotch(Activity activity)
    {
        try
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"MiONotchAdapter Use Notch");            
            // getMethod finds only public methods; if Window has no such method,
            // NoSuchMethodException is caught and the window is left unchanged.
            Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
            addExtraFlags.invoke(activity.getWindow(),
                    OPEN_NOTCH_FLAG | LANDSCAPE_NOTCH_FLAG);
        }
        catch(Exception ex)
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"MiONotchAdapter Use Notch, exception:" + ex.getMessage());
            ex.printStackTrace();
        }
    }
        
    @Override
    public String getNotchType()
    {
        return BaseNotchAdapter.NOTCH_TYPE_MI;
    }
}
