/*
 * Reads Android system properties in two ways. getInt and getString call the hidden
 * android.os.SystemProperties through reflection, using the class loader of
 * UnityPlayer.currentActivity. getInt2 and getString2 run the getprop shell command and read the
 * first line of its output. Each one returns the caller's default when the lookup fails;
 * NotchAdapterFactory and MiONotchAdapter use the reflective pair.
 */
package com.prirotor.yh01.notch;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.utils.Log;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SystemPropProxy
{

    
public static  int getInt(String name , int defaultVal) 
{
    int ret = defaultVal;
    
    try {
    // Needs a current Unity activity; if it is null, the resulting exception is caught and
    // defaultVal is returned.
    Context context =UnityPlayer.currentActivity;
        ClassLoader cl = context.getClassLoader();
        Class SystemPropertiesCls = cl.loadClass("android.os.SystemProperties");
    
        Method getMethod = SystemPropertiesCls.getMethod("getInt", String.class, int.class);
        // invoke ignores the receiver for this static method; the boxed result is parsed back from
        // its string form.
        Object retObj = getMethod.invoke(SystemPropertiesCls, name, defaultVal);
        ret = Integer.parseInt(retObj.toString());
    } catch (Exception e) {
        e.printStackTrace();
        Log.i(NotchAdapterFactory.NOTCH_TAG,"Get SystemProperty Int exception:" + e.getMessage());
    }
    return ret;
}

public static  int getInt2(String name,int defaultValue)
{
    int ret = defaultValue;
    String result = getProp(name);
    // Null or empty output keeps the default, and a non-numeric line fails the parse, so for
    // example "abc" returns defaultValue.
    if(!TextUtils.isEmpty(result))
    {
        try
        {
            ret = Integer.parseInt(result);
        }
        catch(Exception e )
        {
            e.printStackTrace();
        }
    }
    return ret;
}

private static String getProp(String name) 
{
    String line;
    BufferedReader input = null;
    try 
    {
        // Starts a separate process on every call, reads only the first line of its standard
        // output, then destroys the process.
        Process p = Runtime.getRuntime().exec("getprop " + name);

        input = new BufferedReader(new InputStreamReader(p.getInputStream()),1024);
        line = input.readLine();
        p.destroy();
        Log.i(NotchAdapterFactory.NOTCH_TAG,"GetProp of:" + name + " return:" + line);
        return line;
     } 
     catch (IOException ex)
     {
        Log.e(NotchAdapterFactory.NOTCH_TAG,"Unable to read prop " + name + "," + ex.getMessage());
        // An I/O failure returns null, which getInt2 and getString2 treat as empty and replace
        // with their default.
        return null;
     }
     finally
     {
        if (input != null) 
        {
            try
            {
                input.close();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
    }
}

public static String getString(String name , String defaultVal) 
{
    String retval = defaultVal;
    try 
    {
        Context context = UnityPlayer.currentActivity;
        ClassLoader cl = context.getClassLoader();
        Class SystemPropertiesCls = cl.loadClass("android.os.SystemProperties");

        Method getMethod = SystemPropertiesCls.getMethod("get", String.class, String.class);
            Object retObj = getMethod.invoke(SystemPropertiesCls, name, defaultVal);
        // defaultVal is also passed into the reflective get, so an unset key yields it here as
        // well.
        retval = retObj.toString();
    } 
    catch (Exception e)
    { 
        e.printStackTrace();
        Log.i(NotchAdapterFactory.NOTCH_TAG,"Get SystemProperty String exception:" + e.getMessage());
    }

    return retval;
}

public static String getString2(String name , String defaultVal) 
{
    String retval = getProp(name);
    // Both null, from a read failure, and empty output fall back to defaultVal.
    if(TextUtils.isEmpty(retval))
     {
        retval = defaultVal;
    }
    return retval;
}
}
