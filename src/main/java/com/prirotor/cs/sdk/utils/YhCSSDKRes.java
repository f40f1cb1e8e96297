/*
 * Looks up resource IDs and values by name at run time in the calling app's package, through one
 * shared instance. Every lookup goes through Resources.getIdentifier, which returns 0 when the
 * name does not exist for that resource type.
 */
package com.prirotor.cs.sdk.utils;

import android.content.Context;

public class YhCSSDKRes {
  private static YhCSSDKRes resource = null;

  public static YhCSSDKRes getResInstance() {
    if (resource == null) {
      // Created on the first call and then reused for every later one.
      resource = new YhCSSDKRes();
    }
    return resource;
  }

  private YhCSSDKRes() {
  }

  public int getResId(Context context, String idName) {
    return context.getResources().getIdentifier(idName, "id", context.getPackageName());
  }

  public int getLayoutId(Context context, String idName) {
    return context.getResources().getIdentifier(idName, "layout", context.getPackageName());
  }

  public int getDrawableId(Context context, String idName) {
    return context.getResources().getIdentifier(idName, "drawable", context.getPackageName());
  }

  public int getStyleId(Context context, String idName) {
    return context.getResources().getIdentifier(idName, "style", context.getPackageName());
  }

  public int getRStringId(Context context, String idName) {
    return context.getResources().getIdentifier(idName, "string", context.getPackageName());
  }

  public String getRString(Context context, String idName) {
    // An unknown name yields ID 0, and getString then throws Resources.NotFoundException; getColor
    // fails the same way.
    return context.getResources().getString(getRStringId(context, idName));
  }

  public int getMenuId(Context context, String idName) {
    return context.getResources().getIdentifier(idName, "menu", context.getPackageName());
  }

  private int getColorId(Context context, String idName) {
    return context.getResources().getIdentifier(idName, "color", context.getPackageName());
  }

  public int getColor(Context context, String idName) {
    return context.getResources().getColor(getColorId(context, idName));
  }

  public int getAnimId(Context context, String idName) {
    return context.getResources().getIdentifier(idName, "anim", context.getPackageName());
  }

}
