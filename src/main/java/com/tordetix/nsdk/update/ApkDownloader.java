package com.tordetix.nsdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.tordetix.nsdk.bean.NSUpdateInfo;

/**
 * The update's dialogs: the forced update (its only way on is to update), and the notices for no
 * network, mobile data, another network and too little storage.
 */
public class ApkDownloader {
    private static ApkDownloader instance = null;

    private ApkDownloader() {
    }

    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    /** The forced update: version and what is new; "立即更新" picks the download by network. */
    public void startUpdate(Activity activity, NSUpdateInfo info) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.verName)
                .setMessage(info.updateInfos + "\n大小：" + info.pkgSize + "M")
                .setPositiveButton("立即更新", new UpdateConfirmListener(this, activity, info))
                .setCancelable(false)
                .show();
    }

    /** No network: a notice; with an update waiting, "重试" tries the download again. */
    public void onNetworkUnavailable(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("网络不可用，请检查网络设置")
                .setCancelable(false);
        if (UpdateDownloader.updateInfo != null) {
            builder.setPositiveButton("重试", new UpdateRetryListener(this, context, UpdateDownloader.updateInfo));
        } else {
            builder.setPositiveButton("确定", null);
        }
        builder.show();
    }

    void onInsufficientStorage(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("存储空间不足，请清理后再更新")
                .setPositiveButton("确定", null)
                .setCancelable(false)
                .show();
    }

    /** Mobile data: asks before downloading over it. */
    void onMobileNetwork(final Context context, final NSUpdateInfo info) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前为移动网络，下载将消耗流量（" + info.pkgSize + "M），是否继续？")
                .setPositiveButton("继续下载", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        UpdateDownloader.getInstance().startDownload(context, info);
                    }
                })
                .setNegativeButton("重试", new UpdateRetryListener(this, context, info))
                .setCancelable(false)
                .show();
    }

    /** Neither wifi nor mobile data: a notice with retry. */
    void onOtherNetwork(Context context, NSUpdateInfo info) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前网络无法下载更新，请连接WIFI或移动网络后重试")
                .setPositiveButton("重试", new UpdateRetryListener(this, context, info))
                .setCancelable(false)
                .show();
    }
}
