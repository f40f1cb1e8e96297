/*
 * Tests the APK update path from the update prompt to the install intent on Robolectric's device
 * shadows. A Device shadow answers the downloader's DownloadManager queries from the recorded
 * requests, and helpers set the network and free storage. The tests move each request's status,
 * size and reason by hand and advance the main looper so the downloader's poll reads them. start
 * and clear reset the SDK's and UpdateDownloader's statics around each test, so no download state
 * carries over.
 */
package com.tordetix.nsdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.prirotor.yh01.GameMainActivity;
import com.tordetix.nsdk.NSdk;
import com.tordetix.nsdk.NsdkFlow;
import com.tordetix.nsdk.bean.NSUpdateInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stubserver.NsdkEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateDownloadTest.Device.class)
public class UpdateDownloadTest {
    /** The device's DownloadManager: Robolectric's, with the columns the downloader reads. */
    @Implements(DownloadManager.class)
    public static class Device extends ShadowDownloadManager {
        /**
         * Holds the reason column for each download, keyed by request id; ids absent here read 0.
         * Tests fill it, and clear() empties it.
         */
        static final Map<Long, Integer> REASONS = new HashMap<>();

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            long[] ids = ((ShadowQuery) Shadow.extract(query)).getIds();
            MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
            // Treats the ids as 1 to the request count, which holds because start resets the
            // shadow's queue counter to 0.
            for (long id = 1; id <= getRequestCount(); id++) {
                ShadowRequest r = Shadow.extract(getRequest(id));
                // A query with no id filter gets every download; with a filter only a single-id
                // one matches, and a filter of two or more ids matches nothing.
                if (ids == null || (ids.length == 1 && ids[0] == id)) {
                    cursor.addRow(new Object[] {id, r.getStatus(), REASONS.getOrDefault(id, 0), r.getTotalSize(), r.getBytesSoFar()});
                }
            }
            return cursor;
        }
    }

    private ActivityController<GameMainActivity> controller;
    private Activity game;
    private Device downloads;

    @Before
    public void start() throws Exception {
        StubServer.start();
        // Statics is package-private in com.tordetix.nsdk, so it is called by reflection from this
        // package.
        Method reset = Class.forName("com.tordetix.nsdk.Statics").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        // Clearing before as well as after each test means statics left by a test that failed
        // midway are dropped too.
        clear();
        ReflectionHelpers.setStaticField(ShadowDownloadManager.class, "queueCounter", 0L); // a device's ids start at 1
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        game = controller.get();
        downloads = Shadow.extract(game.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 3072 MB free is past 2 GiB; the storage test's 4096 MB package is still larger.
        storage(3 * 1024); // MB free
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void clear() {
        // Clears the old downloader's handler before the reference is dropped and the static
        // download state is reset.
        if (UpdateDownloader.instance != null) {
            UpdateDownloader.instance.clearHandler();
        }
        UpdateDownloader.instance = null;
        UpdateDownloader.progressDialog = null;
        UpdateDownloader.updateInfo = null;
        UpdateDownloader.downloading = false;
        Device.REASONS.clear();
        // The forced-update test raises the stub's latest version to 2; 1 is the value the other
        // tests run with.
        NsdkEndpoints.latestVersionCode = 1;
    }

    private static void storage(int mb) {
        // Free space goes in as 256 blocks per MB, which is 1 MB with ShadowStatFs's default
        // 4096-byte block; for example, 3072 MB gives 786432 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), mb * 256, mb * 256, mb * 256);
    }

    /** The active network: wifi, mobile, or -1 for none. */
    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network, so the device is offline; any other type is a
        // connected network of that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static NSUpdateInfo info(String mb) {
        NSUpdateInfo info = new NSUpdateInfo();
        info.verName = "1.2";
        info.pkgSize = mb;
        info.updateInfos = "新版本";
        info.downloadUrl = StubServer.BASE + "/nsdk/apk/game-2.apk";
        // ApkNameUtil builds the APK name from fixed ids and the download URL.
        info.setApkName(ApkNameUtil.buildApkName("10001", "1", info.downloadUrl));
        return info;
    }

    private static String shown() throws Exception {
        return NsdkFlow.texts(NsdkFlow.dialog().getWindow().getDecorView());
    }

    /** Lets the downloader's poll run for this many seconds. */
    private static void poll(int seconds) {
        // Moving the main looper's clock runs every delayed task that falls due within those
        // seconds, including the downloader's polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The device's part: fetches the request's file from the server into its destination. */
    private void deliver(long id) throws Exception {
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
        byte[] apk;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        Files.write(Paths.get(request.getDestination().getPath()), apk);
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    /**
     * Despite the name, the network is whatever the test set; this presses the prompt's update
     * button.
     */
    private void startOnWifi(NSUpdateInfo info) throws Exception {
        ApkDownloader.getInstance().startUpdate(game, info);
        NsdkFlow.press(NsdkFlow.dialog(), "立即更新");
    }

    @Test
    public void aForcedUpdateIsDownloadedWithProgressAndInstalled() throws Exception {
        NsdkFlow.init(game, new ArrayList<>());
        NsdkEndpoints.latestVersionCode = 2;
        // Dropping earlier dialogs, such as init's, lets dialog() and shown() read the prompt that
        // checkUpdate opens.
        ShadowDialog.reset();
        NSdk.getInstance().checkUpdate(game);
        assertTrue(shown().contains("发现新版本 1.2"));
        NsdkFlow.press(NsdkFlow.dialog(), "立即更新");
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(1));
        // The stub serves the new APK under the game's package name and version code 2, and the
        // file lands at NSUpdateInfo.downPath.
        assertEquals(StubServer.BASE + "/nsdk/apk/" + game.getPackageName() + "-2.apk", request.getUri().toString());
        assertEquals(request.getDestination().getPath(), NSUpdateInfo.downPath);
        request.setTotalSize(2 * 1024 * 1024);
        request.setBytesSoFar(1024 * 1024);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // With 1 MB of 2 MB downloaded, one second of polling shows 1.00/2.00M and progress 1.
        poll(1);
        ProgressDialog progress = UpdateDownloader.progressDialog;
        assertTrue(NsdkFlow.texts(progress.getWindow().getDecorView()).contains("正在下载\n当前已下载1.00/2.00M"));
        assertEquals(1, progress.getProgress());
        // The progress dialog hides while the activity is paused and shows again on resume.
        controller.pause();
        assertFalse(progress.isShowing());
        controller.resume();
        assertTrue(progress.isShowing());
        deliver(1);
        poll(1);
        assertFalse(progress.isShowing());
        Intent install = shadowOf(game).getNextStartedActivity();
        // Other activities may have been started earlier, so starts are skipped until the
        // ACTION_VIEW install intent.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(game).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Download id 1 becomes the content URI the installer is given.
        assertEquals("content://downloads/all_downloads/1", install.getDataString());
        assertTrue(new File(NSUpdateInfo.downPath).length() > 0);
    }

    @Test
    public void noticesLeadByRetryAndMobileConfirmToTheDownload() throws Exception {
        // Offline gives a notice, and retrying on mobile asks to confirm the 1 MB cost. Losing the
        // network before continuing gives 网络不可用 and enqueues nothing. Retrying on wifi enqueues
        // the one download and shows progress.
        network(-1);
        startOnWifi(info("1"));
        assertTrue(shown().contains("当前网络无法下载更新"));
        network(ConnectivityManager.TYPE_MOBILE);
        NsdkFlow.press(NsdkFlow.dialog(), "重试");
        assertTrue(shown().contains("当前为移动网络，下载将消耗流量（1M）"));
        network(-1);
        NsdkFlow.press(NsdkFlow.dialog(), "继续下载");
        assertTrue(shown().contains("网络不可用"));
        assertEquals(0, downloads.getRequestCount());
        network(ConnectivityManager.TYPE_WIFI);
        NsdkFlow.press(NsdkFlow.dialog(), "重试");
        assertEquals(1, downloads.getRequestCount());
        assertTrue(UpdateDownloader.progressDialog.isShowing());
    }

    @Test
    public void lowStorageIsNoticedAlsoPastTwoGigabytes() throws Exception {
        // Needs 4096 MB against 3072 MB free, so the download is refused with a notice and no
        // request.
        startOnWifi(info("4096"));
        assertTrue(shown().contains("存储空间不足"));
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void aDownloadWaitingToRetryIsNotEnqueuedAgain() throws Exception {
        startOnWifi(info("1"));
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(1));
        request.setTotalSize(2 * 1024 * 1024);
        // The download is paused with reason PAUSED_WAITING_TO_RETRY; three seconds of polls must
        // not enqueue a second request, and the dialog shows 等待重新下载.
        request.setStatus(DownloadManager.STATUS_PAUSED);
        Device.REASONS.put(1L, DownloadManager.PAUSED_WAITING_TO_RETRY);
        poll(3);
        assertEquals(1, downloads.getRequestCount());
        assertTrue(NsdkFlow.texts(UpdateDownloader.progressDialog.getWindow().getDecorView()).contains("等待重新下载"));
    }
}
