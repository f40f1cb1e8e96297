/*
 * Empties the diagnosis view's root layout, then cancels the hosting dialog once, nulling the
 * field so later taps skip it.
 */
package com.yh.networksdk.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final NetworkDiagnosisView parent;

	CloseClickListener(NetworkDiagnosisView view) {
		this.parent = view;
	}

	// 关闭按钮点击事件
	@Override
	public void onClick(View v) {
		parent.rootLayout.removeAllViews();
		if (parent.dialog != null) {
			parent.dialog.cancel();
			parent.dialog = null;
		}

	}
}
