/*
 * When the progress dialog is cancelled, cancels the current monitor task on the view's engine,
 * reached through the click listener; a missing engine is skipped and any exception is only
 * logged.
 */
package com.yh.networksdk.activity;

import android.content.DialogInterface;

import com.yh.networksdk.utils.LogUtils;

class MonitorCancelListener implements DialogInterface.OnCancelListener {
	final StartMonitorClickListener parent;

	MonitorCancelListener(StartMonitorClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		try {
			if (null != parent.parent.monitorEngine) {
				parent.parent.monitorEngine
						.cancelTask(parent.parent.monitorTask);
			}
		} catch (Exception e) {
			LogUtils.getInstance().e(
					"ProgressDialog onCancel error"
					+ e.getMessage(), e);
		}
	}
}
