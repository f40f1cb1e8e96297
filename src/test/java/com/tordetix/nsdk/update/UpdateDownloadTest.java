package com.tordetix.nsdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NsdkFlow;
import com.tordetix.nsdk.NsdkReady;
import com.tordetix.nsdk.bean.NSUpdateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.NsdkEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateDownloadTest.Device.class)
public class UpdateDownloadTest {
    /** The device's DownloadManager as Robolectric plays it, with the cursor reading ints and reasons as a device's does. */
    @Implements(DownloadManager.class)
    public static class Device extends ShadowDownloadManager {
        static final Map<Long, Integer> REASONS = new HashMap<>();

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    if (column == getColumnIndex(DownloadManager.COLUMN_REASON)) {
                        return REASONS.getOrDefault(getLong(getColumnIndex(DownloadManager.COLUMN_ID)), 0);
                    }
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    private Activity game;
    private final StringBuilder logins = new StringBuilder();

    @Before
    public void initialised() throws Exception {
        game = NsdkReady.initialised();
        UpdateDownloader.instance = null;
        UpdateDownloader.progressDialog = null;
        UpdateDownloader.updateInfo = null;
        UpdateDownloader.downloading = false;
        Device.REASONS.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        free(1L << 32);
        NsdkEndpoints.latestVersionCode = 1000;
        // Robolectric numbers downloads from 0, a device from 1 (0 means none to the downloader): use 0 up.
        downloads().remove(downloads().enqueue(new DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1:18080/other"))));
    }

    @After
    public void noUpdate() {
        NsdkEndpoints.latestVersionCode = 1;
    }

    /** Free external storage, in StatFs blocks of ShadowStatFs.BLOCK_SIZE bytes. */
    private static void free(long bytes) {
        int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private DownloadManager downloads() {
        return (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static String message(Dialog dialog) {
        return NsdkFlow.texts(dialog.getWindow().getDecorView());
    }

    /** Login finds the forced update; on mobile data the user confirms; the download runs to the install intent. */
    @Test
    public void forcedUpdateIsDownloadedAndInstalled() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        NSdk.getInstance().login(game, (code, result) -> logins.append(code));
        Dialog update = NsdkFlow.dialog();
        assertTrue(message(update), message(update).contains("发现新版本 1.1000"));
        NsdkFlow.press(update, "立即更新");
        Dialog mobile = NsdkFlow.dialog();
        assertTrue(message(mobile).contains("移动网络"));
        NsdkFlow.press(mobile, "继续下载");
        ShadowDownloadManager manager = Shadow.extract(downloads());
        assertEquals(1, manager.getRequestCount());
        long id = DownloadUtils.getSavedDownloadId(game);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(manager.getRequest(id));
        byte[] apk;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        assertTrue(request.getUri().toString().endsWith(".apk") && apk.length > 0);
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length / 2);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(UpdateDownloader.progressDialog.isShowing());
        NSdk.getInstance().onPause(game);
        assertFalse(UpdateDownloader.progressDialog.isShowing());
        NSdk.getInstance().onResume(game);
        assertTrue(UpdateDownloader.progressDialog.isShowing());
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UpdateDownloader.progressDialog.isShowing());
        Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("", logins.toString());
    }

    @Test
    public void noNetworkOtherNetworkAndLowStorageNotices() throws Exception {
        network(-1);
        NSdk.getInstance().login(game, (code, result) -> logins.append(code));
        assertTrue(message(NsdkFlow.dialog()).contains("网络不可用"));
        NSUpdateInfo info = new NSUpdateInfo();
        info.verName = "2";
        info.pkgSize = "10";
        info.downloadUrl = "http://127.0.0.1:18080/nsdk/apk/x.apk";
        info.setApkName("x.apk");
        network(ConnectivityManager.TYPE_ETHERNET);
        ApkDownloader.getInstance().startUpdate(game, info);
        NsdkFlow.press(NsdkFlow.dialog(), "立即更新");
        Dialog other = NsdkFlow.dialog();
        assertTrue(message(other).contains("当前网络无法下载更新"));
        network(ConnectivityManager.TYPE_WIFI);
        free(5L << 20);
        NsdkFlow.press(other, "重试");
        assertTrue(message(NsdkFlow.dialog()).contains("存储空间不足"));
        assertEquals(0, ((ShadowDownloadManager) Shadow.extract(downloads())).getRequestCount());
        assertEquals("", logins.toString());
    }

    /** A 2048 MB package overflowed the int size check and passed on 1 GB free; a download waiting to retry was enqueued again on every poll. */
    @Test
    public void bigPackageNeedsTheSpaceAndAWaitingDownloadIsNotEnqueuedAgain() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        NSUpdateInfo info = new NSUpdateInfo();
        info.pkgSize = "2048";
        info.downloadUrl = "http://127.0.0.1:18080/nsdk/apk/big.apk";
        info.setApkName("big.apk");
        free(1L << 30);
        UpdateDownloader.getInstance().startDownload(game, info);
        assertTrue(message(NsdkFlow.dialog()).contains("存储空间不足"));
        ShadowDownloadManager manager = Shadow.extract(downloads());
        assertEquals(0, manager.getRequestCount());
        info.pkgSize = "10";
        UpdateDownloader.getInstance().startDownload(game, info);
        long id = DownloadUtils.getSavedDownloadId(game);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(manager.getRequest(id));
        request.setTotalSize(10 << 20);
        request.setStatus(DownloadManager.STATUS_PAUSED);
        Device.REASONS.put(id, DownloadManager.PAUSED_WAITING_TO_RETRY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, manager.getRequestCount());
        assertTrue(message(UpdateDownloader.progressDialog).contains("等待重新下载"));
    }
}
