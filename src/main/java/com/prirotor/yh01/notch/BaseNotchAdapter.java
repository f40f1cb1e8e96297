/*
 * Fallback NotchAdapter for when no device-specific adapter applies: it reports no notch and a
 * zero inset, and useNotch does nothing. It also holds the string type codes that every adapter
 * returns from getNotchType, and a dp-to-pixel helper shared with other adapters.
 */
package com.prirotor.yh01.notch;

import android.app.Activity;
import android.util.Log;

public class BaseNotchAdapter implements NotchAdapter
{
    /**
     * Type codes "0" to "5"; each adapter returns exactly one of them from getNotchType.
     */
    public static final String NOTCH_TYPE_NONE = "0";

    public static final String NOTCH_TYPE_P = "1";

    public static final String NOTCH_TYPE_HW = "2";

    public static final String NOTCH_TYPE_OPPO = "3";

    public static final String NOTCH_TYPE_VIVO = "4";

    public static final String NOTCH_TYPE_MI = "5";

    public BaseNotchAdapter()
    {
        super();
        Log.i(NotchAdapterFactory.NOTCH_TAG,"BaseNotchAdapter Created");
    }

    @Override
    public boolean isNotch(Activity activity)
    {
        return false;
    }

    @Override
    public int getSafeInset(Activity activity)
    {
        return 0;
    }

    @Override
    public void useNotch(Activity activity)
    {
    }

    @Override
    public String getNotchType()
    {
        return NOTCH_TYPE_NONE;
    }

    /**
     * Multiplies dp by the display density and rounds to the nearest pixel; for example, 27 dp at
     * density 3.0 gives (int)(81 + 0.5) = 81. If reading the density throws, the dp value is
     * returned unscaled.
     */
    public static int dp2px(Activity activity,int dp)
    {
        int px = dp;
        try
        {
            float density = activity.getResources().getDisplayMetrics().density;
            px =  (int)(px * density + 0.5f);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
            
        return px;
    }

}
