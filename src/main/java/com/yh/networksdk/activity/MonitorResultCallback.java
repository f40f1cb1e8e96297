/*
 * Receives monitoring engine callbacks for one start click and closes that click's progress dialog
 * when a run finishes or stops. A finished result with status 100 redraws the diagnosis view
 * through refreshResult; any other status shows the result hint in a short toast, and a null
 * result only closes the dialog.
 */
package com.yh.networksdk.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.yh.networksdk.engine.MonitorEngine;
import com.yh.networksdk.entity.HomePageUIData;
import com.yh.networksdk.utils.LogUtils;

class MonitorResultCallback implements MonitorEngine.MonitorListener {
	final StartMonitorClickListener parent;
	final ProgressDialog progressDialog;

	MonitorResultCallback(StartMonitorClickListener parent,
			ProgressDialog progressDialog) {
		this.parent = parent;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish(HomePageUIData result) {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}

		if (null != result) {
			LogUtils.getInstance().d(
					"drawStartMonitorBtn onFinish"
							+ result.toString());
			if (result.getStatus() == 100) {
				LogUtils.getInstance().d(
						"drawStartMonitorBtn STATUS_SUCCESS");
				parent.parent.refreshResult(result);
			} else {

				LogUtils.getInstance().d(
						"drawStartMonitorBtn STATUS_error");
				// A null hint becomes empty text, so Toast.makeText never receives null.
				String hint = "";
				if (null == result.getHint()) {
					hint = "";
				} else {
					hint = result.getHint();
				}
				Toast.makeText(parent.parent.context, hint, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	public void onStop() {
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}

}
