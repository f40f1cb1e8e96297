/*
 * Any click starts PermissionsActivity for a result with request code 100. It asks only for the
 * second entry of sdk.permissions, with one explanation string.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.content.DialogInterface;

class StoragePermissionClickListener implements DialogInterface.OnClickListener
{
    final NSdk sdk;
    final Activity activity;

    StoragePermissionClickListener(NSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        String[] strings = new String[1];
        // Index 1 requires sdk.permissions to hold at least two entries.
        strings[0] = this.sdk.permissions[1];
        PermissionsActivity.startActivityForResult(this.activity, 100, new String[]{"获取写入存储权限，以便下载并保存资源包内容"},strings);
    }
}
