/*
 * Dialog click listener with the same routing as UpdateConfirmListener. Network type 4 (logged as
 * 4G) goes to ApkDownloader.onMobileNetwork, type 1 (logged as wifi) calls
 * UpdateDownloader.startDownload, and any other type goes to onOtherNetwork, each with the stored
 * context and update info.
 */
package com.tordetix.nsdk.update;

import android.content.Context;
import android.content.DialogInterface;

import com.tordetix.nsdk.bean.NSUpdateInfo;
import com.tordetix.nsdk.tool.Logger;

class UpdateRetryListener implements DialogInterface.OnClickListener {
	final ApkDownloader updater;
	final Context context;
	final NSUpdateInfo updateInfo;

	UpdateRetryListener(ApkDownloader updater, Context context,
			NSUpdateInfo updateInfo) {
		this.updater = updater;
		this.context = context;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(DownloadUtils.getNetworkType(this.context)==4){
			Logger.getInstance().debug("当前网络状态- 4G");
			updater.onMobileNetwork(this.context, this.updateInfo);
		}else if(DownloadUtils.getNetworkType(this.context)==1){
			Logger.getInstance().debug("当前网络状态- wifi");
			UpdateDownloader.getInstance().startDownload(this.context, this.updateInfo);
		}else{
			updater.onOtherNetwork(this.context, this.updateInfo);
		}

	}

}
