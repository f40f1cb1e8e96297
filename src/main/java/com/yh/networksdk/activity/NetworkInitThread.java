/*
 * Once started, calls NetworkConfig.updateConfig on its own thread with the given params and the
 * activity's application context. Any exception is printed and logged, not rethrown, so a failed
 * update only ends the thread.
 */
package com.yh.networksdk.activity;

import android.app.Activity;

import com.yh.networksdk.entity.NetworkConfig;
import com.yh.networksdk.entity.NetworkParams;
import com.yh.networksdk.utils.LogUtils;

class NetworkInitThread extends Thread {
	final NetworkSDK sdk;
	final NetworkParams params;
	final Activity activity;

	NetworkInitThread(NetworkSDK sdk, NetworkParams params, Activity activity) {
		this.sdk = sdk;
		this.params = params;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			NetworkConfig.updateConfig(this.params, this.activity
					.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getInstance().e(
					"NetworkCache init error : " + e.getMessage(), e);
		}

	}
}
