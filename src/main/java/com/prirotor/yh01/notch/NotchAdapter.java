/*
 * The contract that each device-specific notch strategy implements; NotchAdapterFactory picks one
 * and forwards its calls to it.
 */
package com.prirotor.yh01.notch;

import android.app.Activity;

public interface NotchAdapter
{
    boolean isNotch(Activity a) ;

    int getSafeInset(Activity a);

    void useNotch(Activity a);

    //获取刘海屏类型
    String getNotchType();
    
}
