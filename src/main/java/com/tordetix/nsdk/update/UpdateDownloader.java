/*
 * Downloads an update APK through Android's DownloadManager and shows its progress. startDownload
 * must run first: it records the context and creates the DownloadProgressHandler. It then reuses a
 * saved download (returning while one is pending, running or paused, or installing one that
 * finished) or calls enqueueDownload. enqueueDownload checks network and storage, queues the
 * request, saves its id and posts the query runnable on the handler, while queryProgress reads the
 * row and sends progress messages to that handler. The progress dialog, the downloading flag and
 * the single instance are static and shared with DownloadProgressHandler.
 */
package com.tordetix.nsdk.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.tool.Logger;
import com.tordetix.nsdk.tool.NSdkTools;

import java.io.File;

public class UpdateDownloader {
    /**
     * Id of the download queued by this instance; it is 0 until enqueueDownload runs, and while it
     * is 0 startQuery does nothing.
     */
    private long downloadId;
    public static NSUpdateInfo updateInfo;
    /**
     * Static so that resumeProgressDialog and dismissProgressDialog can reach it;
     * ensureProgressDialog creates it once, with the context current at that time.
     */
    static ProgressDialog progressDialog;

    DownloadProgressHandler handler;
    final DownloadQueryRunnable queryRunnable = new DownloadQueryRunnable(this);

    static UpdateDownloader instance;
    /**
     * True from a successful enqueue until DownloadProgressHandler sees a final status;
     * resumeProgressDialog re-shows the dialog only while it is set.
     */
    static boolean downloading = false;

    private Context context;
    private DownloadManager downloadManager;

    private String downloadDirectory = "/NSDKDownload/";

    Logger logger = Logger.getInstance();

    private UpdateDownloader() {
    }

    public static UpdateDownloader getInstance() {
        if (UpdateDownloader.instance == null) {
            UpdateDownloader.instance = new UpdateDownloader();
        }

        return UpdateDownloader.instance;
    }

    /**
     * Uses the context stored by startDownload, so it needs an earlier startDownload call.
     */
    void showToast(String msg) {
        Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void resumeProgressDialog() {
        if (null != UpdateDownloader.progressDialog && UpdateDownloader.downloading) {
            if (!UpdateDownloader.progressDialog.isShowing()) {
                UpdateDownloader.progressDialog.show();
                Log.i("NSdk", "progressDialog show onResume");
            }
        }
    }

    public static void dismissProgressDialog() {
        if (null != UpdateDownloader.progressDialog && UpdateDownloader.progressDialog.isShowing()) {
            UpdateDownloader.progressDialog.dismiss();
        }
    }

    /**
     * Reads the reason column of the first row among all paused downloads, with no filter by id,
     * and returns 0 when none is paused.
     */
    final int getFailReason() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PAUSED);
        Cursor c = downloadManager.query(query);
        try {
            int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
            if (c.moveToNext()) {
                return c.getInt(columnReason);
            }
            return 0;
        } finally {
            c.close();
        }
    }

    /**
     * Skipped when nothing has been queued; the dialog is ensured before posting so it exists
     * before the first progress message.
     */
    private void startQuery() {
        if (downloadId != 0) {
            ensureProgressDialog();
            // keep fetching
            handler.post(queryRunnable);
            logger.debug("startQuery download running ");
        }
    }

    final void queryProgress() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    logger.debug("c.moveToFirst");
                    int sofar = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    Message msg = Message.obtain();
                    // Rows with no known total yet (0, or -1 from DownloadManager) send no
                    // message, so the dialog keeps its last text until the size is known.
                    if (totalSize > 0) {
                        msg.what = 1001;
                        msg.arg1 = sofar;
                        msg.arg2 = totalSize;
                        msg.obj = status;
                        handler.sendMessage(msg);
                    }
                }
            } finally {
                cursor.close();
            }

        }
    }

    private void ensureProgressDialog() {
        if (UpdateDownloader.progressDialog == null) {
            // Built from the context of the first download; back presses and outside touches
            // cannot close it, so only the handler's final states or dismissProgressDialog do.
            UpdateDownloader.progressDialog = new ProgressDialog(this.context);
            UpdateDownloader.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            UpdateDownloader.progressDialog.setMessage("正在获取下载内容...");
            UpdateDownloader.progressDialog.setIndeterminate(false);
            UpdateDownloader.progressDialog.setCancelable(false);
            UpdateDownloader.progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!UpdateDownloader.progressDialog.isShowing()) {
            UpdateDownloader.progressDialog.show();
        }
    }

    /**
     * Returns the DownloadManager status for that id, or 0 when no row exists, which startDownload
     * treats as a fresh start.
     */
    public int getDownloadStatus(long downloadID) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadID);
        Cursor cur = this.downloadManager.query(query);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    return cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cur.close();
            }
        }
        return 0;

    }

    @SuppressLint("NewApi")
    public void startDownload(Context context, NSUpdateInfo updateInfo) {
        this.context = context;
        // The cast requires an Activity; any other Context throws ClassCastException here.
        this.handler = new DownloadProgressHandler((Activity) context);
        UpdateDownloader.updateInfo = updateInfo;
        Logger.getInstance().debug("startDownload NSUpdateInfo =" + UpdateDownloader.updateInfo.toString());
        // Without a usable DownloadManager, the download URL is opened instead and nothing is
        // tracked.
        if (!DownloadUtils.isDownloadManagerAvailable(context)) {
            DownloadUtils.openDownloadUrl(context, UpdateDownloader.updateInfo.downloadUrl);
            return;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        long id = DownloadUtils.getSavedDownloadId(context);
        logger.debug("下载前 获取本地保存 downloadId = " + id);
        // A saved id of -1 means there is none, so a new download is queued directly.
        if (id != -1) {
            int status = getDownloadStatus(id);
            switch (status) {
                // A failed earlier download falls through and a new one is queued.
                case DownloadManager.STATUS_FAILED:
                    logger.debug("download failed " + id);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    logger.debug("downloadI 暂停d=" + id + " ,status = STATUS_PAUSED");
                    return;
                case DownloadManager.STATUS_RUNNING:
                    logger.debug("downloadId 进行=" + id + " ,status = STATUS_RUNNING");
                    return;
                case DownloadManager.STATUS_PENDING:
                    logger.debug("downloadId 延时=" + id + " ,status = STATUS_PENDING");
                    return;
                case DownloadManager.STATUS_SUCCESSFUL:
                    logger.debug("downloadId=" + id + "获取到有已下载的包 ,status = STATUS_SUCCESSFUL");
                    // A finished row whose file no longer resolves also falls through and is
                    // downloaded again.
                    if (downloadManager.getUriForDownloadedFile(id) != null) {
                        logger.debug("init start install apk");
                        DownloadUtils.installApk(context, id);
                        return;
                    }
                    break;
                case 0:
                    logger.debug("downloadId=" + id + " 无任何状态, status = STATUS_UN_FIND");
                    // 查询不到记录，走新的下载流程
                    break;
                default:
                    logger.debug("downloadId=" + id + " ,status = " + status);
                    return;
            }
        }
        enqueueDownload();
    }

    @SuppressLint("NewApi")
    public void enqueueDownload() {
        try {
            if (!NSdkTools.isNetworkAvailable(context)) {
                ApkDownloader.getInstance().onNetworkUnavailable(context);
                return;
            }
            if (DownloadUtils.isSdCardMounted()) {
                long allSize = DownloadUtils.getAvailableStorage();
                // pkgSize is a megabyte count parsed as an int; e.g. "50" gives 52,428,800 bytes,
                // and a non-numeric value throws and lands in the catch below.
                long apkSize = Integer.parseInt(updateInfo.pkgSize) * 1024L * 1024;
                logger.debug("可用sd内存=" + allSize / 1024 / 1024 + " 包体大小=" + updateInfo.pkgSize);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.downloadUrl));
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

                // The free space must be strictly larger than the package size; equal space counts
                // as insufficient.
                if (allSize <= apkSize) {

                    ApkDownloader.getInstance().onInsufficientStorage(context);
                    return;
                }
                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOCUMENTS, updateInfo.getApkName());
                // Stores the full destination path statically on NSUpdateInfo, built from the same
                // directory and file name just given to the request.
                NSUpdateInfo.downPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath()+File.separator+updateInfo.getApkName();
                logger.debug("文件下载路径位置"+NSUpdateInfo.downPath);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle(DownloadUtils.getAppName(context));
                request.setDescription(updateInfo.updateInfos);
                request.setVisibleInDownloadsUi(true);

                // The id is saved so that a later startDownload finds this download and does not
                // queue it again while it is pending, running or paused.
                downloadId = downloadManager.enqueue(request);
                downloading = true;
                DownloadUtils.saveDownloadId(context, downloadId);
                logger.debug("加入下载队列，保存下载id" +downloadId);
                startQuery();
            } else {
                Toast.makeText(this.context, "sd卡不存在", Toast.LENGTH_SHORT).show();
                logger.warn("sdcard 没有正常挂载");
            }
        } catch (Exception e) {
            logger.warn("DownloadManager downloading error" + e);
            e.printStackTrace();
        }
    }

    /**
     * Removes every queued callback and message on the handler, including the posted query
     * runnable if it is still queued.
     */
    public void clearHandler() {
        if (handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        logger.debug(" handler 清空消息");
    }

}
