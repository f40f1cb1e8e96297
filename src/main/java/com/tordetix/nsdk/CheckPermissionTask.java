/*
 * Handles the reply to a JSON request that decides whether the SDK may initialise straight away. A
 * "true" status initialises at once. Otherwise, on Android 6.0 and later with permissions missing,
 * it may open PermissionsActivity to ask for them. In every other case it initialises directly.
 * NSdk.sdkFlag records which of the two status branches was taken.
 */
package com.tordetix.nsdk;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tordetix.nsdk.tool.AutoImeiStore;
import com.tordetix.nsdk.tool.ImeiStorage;
import com.tordetix.nsdk.tool.JsonRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckPermissionTask extends JsonRequestTask {
    final NSdk sdk;
    final Activity activity;

    /**
     * The first activity goes to the request base class; the second is the one stored and used for
     * init and for the permission screen.
     */
    CheckPermissionTask(NSdk nsdk, Activity activity, String url, Activity mActivity) {
        super(activity, url);
        this.sdk = nsdk;
        this.activity = mActivity;
    }

    @Override
    protected void onHandleError(String message) {
        sdk.logger.warn("checkPermissionTag-->onHandleError\uff1a " + message);
    }

    @Override
    protected void onHandleResult(JSONObject message) throws JSONException {
        sdk.logger.info("checkPermissionTag->message===" + message);
        String status = message.optString("status");
        // Status "true" initialises at once and sets sdkFlag, skipping the permission check
        // entirely.
        if (!TextUtils.isEmpty(status) && "true".equals(status)) {
            sdk.sdkInit(activity);
            NSdk.sdkFlag = true;
        } else {
            NSdk.sdkFlag = false;
            /* 权限检查 */
            sdk.permissionsChecker = new PermissionsChecker(activity);
            Log.e("TAG", "onHandleResult: \u68c0\u67e5\u6743\u9650");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && sdk.permissionsChecker.lacksPermissions(sdk.permissions)) {
                /* 缺少权限时提示用户授权 */
                ImeiStorage imeiStorage = new AutoImeiStore(activity);
                // Time since the stored save time is cut to whole hours by integer division. For
                // example, 47.9 hours gives 47, so a new request waits until a full 48 hours have
                // passed.
                long storageTime = System.currentTimeMillis() - imeiStorage.getSaveTime();
                long hour = storageTime / (60 * 60 * 1000);
                if (imeiStorage.getSaveTime() == 0 || hour >= 48) {
                    /* 从未记录或已超过48小时，重新申请权限 */
                    String[] permissionTips = new String[sdk.permissionDescriptions.length];

                    // permissionTips keeps the same index as permissions; the entry for a
                    // permission that is already granted stays null.
                    for (int index = 0; index < sdk.permissions.length; index++) {
                        String[] isLackPermission = new String[1];
                        isLackPermission[0] = sdk.permissions[index];
                        if (sdk.permissionsChecker.lacksPermissions(isLackPermission)) {
                            permissionTips[index] = sdk.permissionDescriptions[index];
                        }
                    }
                    // Starts the permission screen with request code 100; the return that follows
                    // skips sdkInit in this method.
                    PermissionsActivity.startActivityForResult(activity, 100, permissionTips, sdk.permissions);
                    return;
                }
            }
            sdk.sdkInit(activity);
        }
    }
}
