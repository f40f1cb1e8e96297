/*
 * Detects a notch by asking the PackageManager whether the system feature
 * com.oppo.feature.screen.heteromorphism is present, and reports a fixed inset. useNotch does
 * nothing, so no window setting is changed, and the class keeps no state.
 */
package com.prirotor.yh01.notch;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

public class OPPONotchAdapter implements  NotchAdapter
{
    public OPPONotchAdapter()
    {
        super();
        Log.i(NotchAdapterFactory.NOTCH_TAG,"OPPONotchAdapter Created");            
    }

    @Override
    public  boolean isNotch(Activity activity)
    {
         boolean ret = false;

        try
        {
            PackageManager packageManager = activity.getPackageManager();
            // False when the device does not declare this feature; an exception also leaves the
            // result false.
            ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            Log.i(NotchAdapterFactory.NOTCH_TAG,"OPPONotchAdapter isNotch:" + Boolean.toString(ret));            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.e(NotchAdapterFactory.NOTCH_TAG,"OPPO Is Notch exception:" + e.getMessage());
        }

        return ret;
    }

    // Fixed value; nothing is queried from the device
    @Override
    public  int getSafeInset(Activity activity)
    {
        return 80;
    }

    @Override
    public  void useNotch(Activity activity)
    {
    }

    @Override
    public String getNotchType()
    {
        return BaseNotchAdapter.NOTCH_TYPE_OPPO;
    }
    
}
