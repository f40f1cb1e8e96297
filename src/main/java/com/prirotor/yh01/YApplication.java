/*
 * Application subclass that reads the stored licence consent from the "license" preferences. Only
 * when isAgree is nonzero does it run the NSdkApplication startup and install the native crash
 * handler. With 0 or no stored value it does neither.
 */
package com.prirotor.yh01;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.prirotor.yh01.sdk.Notice;
import com.tordetix.nsdk.NSdkApplication;

public class YApplication extends NSdkApplication {
    private static void initNativeCrashHandler() 
    {
        try 
        {
            // The anch library must be loaded before AnchInterface's native init can be called.
            System.loadLibrary("anch");
            AnchInterface.initNativeCrashHandler();
        } 
        catch (Exception e)
        {

        }

    }

    private boolean isNeedInitNativeCrashHandler() 
    {
        return true;
    }
    
    public String TAG="YApplication";
    @Override
    public void onCreate() 
    {		
    	SharedPreferences preferences = getSharedPreferences("license", Context.MODE_PRIVATE);
		Notice.isAgree = preferences.getInt("isAgree", 0);
		Log.e(TAG,"YApplication showNotice isAgree："+Notice.isAgree);
		if (Notice.isAgree!=0) {
			 super.onCreate();

	        if (isNeedInitNativeCrashHandler()) 
	        {
	            Log.i("YH", "InitNative CrashHandler Java");
	            initNativeCrashHandler();
	        } 
	        else 
	        {
	            Log.i("YH", "Not need InitNative Crash Handler");
	        }
		}
       
    }

}
