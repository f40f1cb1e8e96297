/*
 * Handles taps on the start button. A tap within a second of the previous one only shows a toast;
 * otherwise it opens the progress dialog, creates a new MonitorEngine and task, stores both on the
 * view, and starts the task.
 */
package com.yh.networksdk.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.yh.networksdk.engine.MonitorEngine;
import com.yh.networksdk.utils.LogUtils;

/**
 * 开始监测按钮点击事件
 */
class StartMonitorClickListener implements View.OnClickListener {
	final NetworkDiagnosisView parent;

	StartMonitorClickListener(NetworkDiagnosisView view) {
		this.parent = view;
	}

	@Override
	public void onClick(View v) {
		if (parent.isClickTooFast()) {
			LogUtils.getInstance().d(
					"drawStartMonitorBtn 您操作太快了");
			Toast.makeText(parent.context, "您操作太快了,请慢一点", Toast.LENGTH_SHORT)
					.show();
		} else {
			LogUtils.getInstance().d(
					"startMonitorBtn click start");

			final ProgressDialog progressDialog = parent.showProgressDialog();
			// The cancel listener reads the view's monitorEngine and monitorTask only when cancel
			// happens, so it uses the ones assigned below.
			progressDialog.setOnCancelListener(new MonitorCancelListener(this));
			parent.monitorEngine = new MonitorEngine(parent.context);
			parent.monitorTask = parent.monitorEngine
					.createTask(new MonitorResultCallback(this, progressDialog));
			parent.monitorEngine.startTask(parent.monitorTask);


			LogUtils.getInstance().d(
					"startMonitorBtn click end");

		}

	}

}
