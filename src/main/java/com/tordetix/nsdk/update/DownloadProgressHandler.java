/*
 * Turns the progress messages that UpdateDownloader.queryProgress sends into text and progress on
 * UpdateDownloader's shared progress dialog. Each message has what 1001, bytes so far in arg1,
 * total bytes in arg2 and the DownloadManager status in obj. Final states dismiss the dialog,
 * clear pending handler work and reset the shared downloading flag, and a successful download also
 * starts installing the APK.
 */
package com.tordetix.nsdk.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

import com.tordetix.nsdk.tool.Logger;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

class DownloadProgressHandler extends Handler {
    /**
     * Held weakly so the handler does not keep the activity alive; messages that arrive after it
     * has been collected are ignored.
     */
    private WeakReference<Activity> activityRef;

    public DownloadProgressHandler(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity activity = activityRef.get();
        if (activity != null) {
            if (msg.what == 1001 && UpdateDownloader.progressDialog != null) {
                // The divisions are on ints, so both values are whole megabytes; e.g. 5,767,168
                // bytes gives 5, shown as "5.00".
                double totalMb = msg.arg2 / 1024 / 1024;
                double sofarMb = msg.arg1 / 1024 / 1024;
                DecimalFormat df = new DecimalFormat("#.00");
                String total = df.format(totalMb);
                String sofarStr = df.format(sofarMb);
                String desc = "\n当前已下载" + sofarStr + "/" + total + "M";
                UpdateDownloader.progressDialog.setProgress((int) sofarMb);
                UpdateDownloader.progressDialog.setMax((int) totalMb);
                // obj carries the status as an Integer, which is parsed back from its string form.
                int dStatus = Integer.parseInt(msg.obj + "");
                Logger.getInstance().debug("curent " + desc + " || " + dStatus);
                switch (dStatus) {
                    case DownloadManager.STATUS_PENDING:
                        UpdateDownloader.progressDialog.setMessage("正在获取下载内容");
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        // The pause reason comes from UpdateDownloader.getFailReason, which reads
                        // the first paused download it finds.
                        switch (UpdateDownloader.instance.getFailReason()) {
                            case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                                UpdateDownloader.progressDialog.setMessage("正在等待网络" + desc);
                                break;
                            case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                                UpdateDownloader.progressDialog.setMessage("正在等待WIFI" + desc);
                                break;
                            case DownloadManager.PAUSED_WAITING_TO_RETRY:
                                UpdateDownloader.progressDialog.setMessage("等待重新下载" + desc);
                                break;
                            default:
                                UpdateDownloader.progressDialog.setMessage("等待下载" + desc);
                        }
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        UpdateDownloader.progressDialog.setMessage("正在下载" + desc);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        UpdateDownloader.progressDialog.setMessage("下载成功" + desc);
                        UpdateDownloader.progressDialog.dismiss();
                        UpdateDownloader.instance.clearHandler();
                        UpdateDownloader.downloading = false;
                        // Installation uses the download id that enqueueDownload saved through
                        // DownloadUtils.
                        DownloadUtils.installApk(activity, DownloadUtils.getSavedDownloadId(activity));
                        break;
                    case DownloadManager.STATUS_FAILED:
                        UpdateDownloader.progressDialog.setMessage("下载失败" + desc);
                        UpdateDownloader.progressDialog.dismiss();
                        UpdateDownloader.instance.showToast("下载失败");
                        UpdateDownloader.instance.clearHandler();

                        UpdateDownloader.downloading = false;
                        Logger.getInstance().debug("curent " + desc + " || " + dStatus);
                        break;
                    // Any other status value ends tracking the same way a failure does, but leaves
                    // the dialog open.
                    default:
                        UpdateDownloader.instance.showToast("未知原因停止下载");
                        UpdateDownloader.instance.clearHandler();
                        UpdateDownloader.downloading = false;
                }
            }
        }
    }
}
