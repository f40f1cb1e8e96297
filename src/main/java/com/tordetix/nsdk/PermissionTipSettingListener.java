package com.tordetix.nsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission tip's "设置" button: opens the app's settings page with request 1111, whose
 * return NSdk.onActivityResult handles.
 */
class PermissionTipSettingListener implements DialogInterface.OnClickListener {
    final NSdk sdk;
    final Activity activity;

    PermissionTipSettingListener(NSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 1111);
    }
}
