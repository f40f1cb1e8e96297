/*
 * Reads and writes strings in one private shared-preferences file; a missing key reads as
 * Constants.FEEDBACK_ID_DEFAULT_VALUE, and apply lets saveString return before the write reaches
 * disk.
 */
package com.yh.cs.sdk.tool;

import android.content.Context;

public class SharedPreferenceTool {
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(Constants.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString(key, Constants.FEEDBACK_ID_DEFAULT_VALUE);
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(Constants.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
