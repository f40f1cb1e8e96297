/*
 * Fires one local notification when its alarm broadcast arrives, passing the intent's "push.json"
 * payload and icon id to NotificationHelper.
 */
package com.prirotor.yh01.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prirotor.yh01.sdk.PriroTorSDK;

public class NotificationAlarmReceiver extends BroadcastReceiver {

	static String TAG = "NotificationAlarmReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.i(TAG, "NotificationAlarmReceiver onReceive");
			// When the intent has no "appIconId" extra, the SDK's current PriroTorSDK.appIconId is
			// used.
			NotificationHelper.fireLocalNotification(context, intent.getStringExtra("push.json"), intent.getIntExtra("appIconId", PriroTorSDK.appIconId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
