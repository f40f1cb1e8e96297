/*
 * Chooses one NotchAdapter for the running device and exposes its methods as static calls.
 * createAdapter must run first: it stores the choice in the shared static _notchAdapter, and it
 * checks for API level P or higher before any vendor system property, testing those in a fixed
 * order. If nothing matches, it falls back to BaseNotchAdapter. The static forwarders catch any
 * exception, including the one thrown when no adapter has been created or destroyAdapter has
 * cleared it, and then return false, 0 or nothing.
 */
package com.prirotor.yh01.notch;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class NotchAdapterFactory
{
    public static final String NOTCH_TAG = "Notch";
    
    public NotchAdapterFactory()
    {
        
    }

    /**
     * System property keys; a non-empty value for one of them selects the matching adapter in
     * createAdapter.
     */
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";//由通过 systemProperties.get("ro.miui.ui.version.name") 来获取操作系统版本
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";

    /**
     * Shared by all static methods; it is null until createAdapter runs and becomes null again
     * after destroyAdapter.
     */
    public static NotchAdapter _notchAdapter = null;

    public static void createAdapter()
    {

        _notchAdapter = null;

        try
        {
            //android P
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {
                _notchAdapter = new PNotchAdapter();
            }
            else if(hasProp(KEY_VERSION_MIUI))
            {
                _notchAdapter = new MiONotchAdapter();
            }
            else if(hasProp(KEY_VERSION_EMUI))
            {
                _notchAdapter = new HWNotchAdapter();
                
            }
            else if(hasProp(KEY_VERSION_OPPO))
            {
                _notchAdapter = new OPPONotchAdapter();
            }
            else if(hasProp(KEY_VERSION_VIVO))
            {
                _notchAdapter = new VivoNotchAdapter();
            }

        }
        catch(Exception ex)
        {
             Log.i(NOTCH_TAG,"Create Adapter Failed:" + ex.getMessage());
            ex.printStackTrace();
        }

        // Reached when no branch matched or an exception was caught, so after createAdapter
        // returns the field is never null.
        if(null == _notchAdapter)
        {
            _notchAdapter = new BaseNotchAdapter();
        }
    }

    public static void destroyAdapter()
    {
        _notchAdapter =null;
    }
    
    public static boolean isNotch(Activity activity) 
    {
        boolean ret = false;
        try
        {
            
            ret = _notchAdapter.isNotch(activity);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public static int getSafeInset(Activity activity) 
    {
        int ret = 0;
        try
        {
         ret = _notchAdapter.getSafeInset(activity);    
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public static void useNotch(Activity activity ) 
    {
        try
        {
            _notchAdapter.useNotch(activity);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private static boolean hasProp(String propertyName)
    {
        // The empty default makes a missing property read as "", which counts as absent.
        String result = SystemPropProxy.getString(propertyName,"");

        return !TextUtils.isEmpty(result);
    }
    
}
