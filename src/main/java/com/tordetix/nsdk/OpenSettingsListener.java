/*
 * Dialog button handler that calls the permissions activity's startAppSettings and then its
 * application's exit, so settings are launched before the exit runs.
 */
package com.tordetix.nsdk;

import android.content.DialogInterface;

class OpenSettingsListener implements DialogInterface.OnClickListener {

    OpenSettingsListener(PermissionsActivity permissionsActivity) {
        this.activity = permissionsActivity;
    }

    final PermissionsActivity activity;

    public void onClick(DialogInterface dialogInterface, int paramInt) {
        activity.startAppSettings();

        activity.application.exit();
    }
}
