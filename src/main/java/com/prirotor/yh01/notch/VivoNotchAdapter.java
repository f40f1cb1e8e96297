/*
 * Detects a notch by calling FtFeature.isFeatureSupport, loaded through the activity's class
 * loader, with the feature code in NOTCH_IN_SCREEN_VIVO. It reports a fixed inset converted from
 * dp through BaseNotchAdapter.dp2px. useNotch does nothing, and any reflection failure yields
 * false.
 */
package com.prirotor.yh01.notch;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

public class VivoNotchAdapter implements  NotchAdapter
{
    //Vivo
    public static final int NOTCH_IN_SCREEN_VIVO = 32;//是否有凹槽

    public VivoNotchAdapter()
    {
        super();
        Log.i(NotchAdapterFactory.NOTCH_TAG,"VivoNotchAdapter Created");            
    }

    @Override
    public  boolean isNotch(Activity activity)
    {
        boolean ret = false;
        try
        {
            ClassLoader cl = activity.getClassLoader();
            // Where com.util.FtFeature does not exist, ClassNotFoundException is caught below and
            // false is returned.
            Class ftFeatureCls = cl.loadClass("com.util.FtFeature");

            Method m = ftFeatureCls.getMethod("isFeatureSupport", int.class);
            ret = (boolean)m.invoke(ftFeatureCls, NOTCH_IN_SCREEN_VIVO);
            Log.i(NotchAdapterFactory.NOTCH_TAG,"VivoNotchAdapter isNotch:" + Boolean.toString(ret));            
        }
        catch(Exception e )
        {
            e.printStackTrace();

            Log.e(NotchAdapterFactory.NOTCH_TAG,"Vivo Is Notch exception:" + e.getMessage());
        }
        return ret;
    }

    // Fixed 27dp, converted to pixels
    @Override
    public  int getSafeInset(Activity activity)
    {
        // For example, at density 2.0 this returns (int)(54 + 0.5) = 54 pixels, and at density 3.0
        // it returns 81.
        return BaseNotchAdapter.dp2px(activity,27);
    }

    @Override
    public  void useNotch(Activity activity)
    {
    }

    @Override
    public String getNotchType()
    {
        return BaseNotchAdapter.NOTCH_TYPE_VIVO;
    }

}
