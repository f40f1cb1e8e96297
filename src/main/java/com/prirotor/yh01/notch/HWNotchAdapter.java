/*
 * Calls the vendor class com.huawei.android.util.HwNotchSizeUtil through reflection to learn
 * whether the screen has a notch and how tall it is. useNotch lets the window draw under the notch
 * by adding a vendor window flag through LayoutParamsEx. Every reflective call is wrapped, so a
 * missing class or method yields false, an inset of 0, or an unchanged window rather than an
 * exception. The class keeps no state, and each call looks the class up again.
 */
package com.prirotor.yh01.notch;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class HWNotchAdapter implements  NotchAdapter
{
    /**
     * The constant which is used by the Notch of the HUAWEI phone
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public HWNotchAdapter()
    {
        super();
        Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter Created");        
    }
    
    public  boolean isNotch(Activity activity) 
    {
        boolean ret = false;
        try
        {
            ClassLoader cl = activity.getClassLoader();
            // Loaded through the activity's class loader; where this class does not exist,
            // ClassNotFoundException is caught below and false is returned.
            Class utilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = utilClass.getMethod("hasNotchInScreen");
            // hasNotchInScreen is called as a static method, so invoke ignores the Class object
            // passed as receiver; the Boolean result is unboxed.
            ret = (boolean) get.invoke(utilClass);
        Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter,IsNotch:" + Boolean.toString(ret));            
        }
        catch(ClassNotFoundException e)
        {
            Log.e(NotchAdapterFactory.NOTCH_TAG,"hasNotchAtHuawei ClassNotFoundException");
        }
        catch(NoSuchMethodException e)
        {
            Log.e(NotchAdapterFactory.NOTCH_TAG,"hasNotchAtHuawei NoSuchMethodException");
        }
        catch(Exception e)
        {
            Log.e(NotchAdapterFactory.NOTCH_TAG,"hasNotchAtHuawei Exception");
        }
        return ret;
    }

    public  int getSafeInset(Activity activity)
    {
        // Default pair: if reflection fails, ret stays {0,0}, so the inset read below is 0.
        int[] ret = {0,0};

        try
        {
            ClassLoader cl = activity.getClassLoader();
            Class utilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = utilClass.getMethod("getNotchSize");
            // getNotchSize returns an int array, and only index 1 is used as the inset below.
            ret = (int[]) get.invoke(utilClass);
        }
        catch(ClassNotFoundException e)
        {
            Log.e(NotchAdapterFactory.NOTCH_TAG,"getNotchSizeAtHuawei ClassNotFoundException");
        }
        catch(NoSuchMethodException e)
        {
            Log.e(NotchAdapterFactory.NOTCH_TAG,"getNotchSizeAtHuawei NoSuchMethodException");
        }
        catch(Exception e)
        {
            Log.e(NotchAdapterFactory.NOTCH_TAG,"getNotchSizeAtHuawei Exception");
        }

         int inset = 0;
        // A separate try means that a null or too-short array yields an inset of 0 instead of an
        // exception thrown to the caller.
        try
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter GetSafeInset return:" + Integer.toString(ret[1]));
            inset = ret[1];
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return inset;
    }

    public  void useNotch(Activity activity)
    {
        try
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter,UseNotch");
            Window window = activity.getWindow();
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // LayoutParamsEx is built around the window's current attributes, and the flag is then
            // added through that wrapper.
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj,FLAG_NOTCH_SUPPORT);

            // Passes the decor view's layout params back to the WindowManager so that the updated
            // attributes are applied to the window already on screen.
            activity.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        }
        catch(Exception ex)
        {
            Log.i(NotchAdapterFactory.NOTCH_TAG,"HwNotchAdapter,UseNotch exception:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public String getNotchType()
    {
        return BaseNotchAdapter.NOTCH_TYPE_HW;
    }
}
