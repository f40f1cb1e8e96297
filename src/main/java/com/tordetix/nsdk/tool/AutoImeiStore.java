package com.tordetix.nsdk.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the last permission denial in the app's preferences.
 */
public class AutoImeiStore implements ImeiStorage {
    private final SharedPreferences preferences;

    public AutoImeiStore(Context context) {
        preferences = context.getSharedPreferences("nsdk_permission", Context.MODE_PRIVATE);
    }

    public void saveTime(long time) {
        preferences.edit().putLong("saveTime", time).commit();
    }

    @Override
    public long getSaveTime() {
        return preferences.getLong("saveTime", 0L);
    }
}
