/*
 * Holds the device-side steps of an update download. These are classifying the network, checking
 * that the system downloads provider is usable, and keeping the download id in the "nsdk_update"
 * preferences. They also check external storage and open the finished APK in the installer. The id
 * stored by saveDownloadId is the one getSavedDownloadId reads back and installApk needs to find
 * the file.
 */
package com.tordetix.nsdk.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

/**
 * The update download's device side: network type, the system DownloadManager, the saved download
 * id, storage and installing the APK.
 */
final class DownloadUtils {
    private static final String PREFS = "nsdk_update";

    private DownloadUtils() {
    }

    /** 1 on wifi, 4 on mobile data, 0 otherwise. */
    @SuppressWarnings("deprecation")
    static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Only wifi and mobile get codes; any other connected type falls to 0, the same as no
        // network.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 4 : 0;
    }

    static boolean isDownloadManagerAvailable(Context context) {
        try {
            // Reads the enabled state of the system downloads provider package; any of the three
            // disabled states means the DownloadManager can't be used.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            // When the package can't be looked up, the presence of the download service decides
            // instead.
            return context.getSystemService(Context.DOWNLOAD_SERVICE) != null;
        }
    }

    static void openDownloadUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static long getSavedDownloadId(Context context) {
        // -1 is returned when no download id was saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("downloadId", -1L);
    }

    static void saveDownloadId(Context context, long id) {
        // commit writes synchronously, so the id is stored before this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("downloadId", id).commit();
    }

    static void installApk(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri apk = manager == null ? null : manager.getUriForDownloadedFile(downloadId);
        // With no download service or no finished file for the id, nothing is opened.
        if (apk == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri; NEW_TASK lets this start from a
        // context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes on the external storage. */
    static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts the bytes free for the app on external storage, not the total size.
        return stat.getAvailableBytes();
    }

    static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
