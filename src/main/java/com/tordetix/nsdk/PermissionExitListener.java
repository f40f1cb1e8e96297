/*
 * Dialog button handler for refusing permissions. It sets the activity's result to
 * PERMISSIONS_DENIED, then exits through the activity's application, so the result is recorded
 * before exit.
 */
package com.tordetix.nsdk;

import android.content.DialogInterface;

class PermissionExitListener implements DialogInterface.OnClickListener {

    final PermissionsActivity activity;

    PermissionExitListener(PermissionsActivity permissionsActivity) {
        this.activity = permissionsActivity;
    }

    public void onClick(DialogInterface dialogInterface, int paramInt) {
        activity.setResult(NSdkStatusCode.PERMISSIONS_DENIED);

        activity.application.exit();
    }
}
