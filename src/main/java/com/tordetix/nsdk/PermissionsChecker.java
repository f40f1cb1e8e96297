package com.tordetix.nsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether runtime permissions are missing.
 */
class PermissionsChecker {
    private final Context context;

    PermissionsChecker(Context context) {
        this.context = context;
    }

    /** True when any of the permissions is not granted. */
    boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
