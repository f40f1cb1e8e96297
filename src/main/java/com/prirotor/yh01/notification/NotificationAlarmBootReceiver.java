/*
 * Reschedules the stored local notifications when the device finishes booting, and on any other
 * broadcast this receiver gets, but at most once per 15 minutes of elapsed realtime. A boot clears
 * the saved throttle timestamp and records a wall-clock reboot time. Other broadcasts load the
 * last-run time from preferences once per process. When rescheduling runs, it holds
 * NotificationHelper.persistentJsonSyncObject while it reloads the persisted JSON and re-registers
 * each stored notification, then saves the new timestamp.
 */
package com.prirotor.yh01.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONObject;

public class NotificationAlarmBootReceiver extends BroadcastReceiver {

static String TAG = "NotificationAlarmBootReceiver";
final static long SetAlarmGapTime = 15 * 60 * 1000; // 两次设置alarm的最小间隔，毫秒
/**
 * Value -1 means "not yet loaded from preferences in this process", so the stored value is read at
 * most once until a boot or a reschedule overwrites it.
 */
static long s_lastSetAlarmTime = -1;

@Override
public void onReceive(Context context, Intent intent) {
	try {
		Log.i(TAG, String.format("NotificationAlarmBootReceiver onReceive %s", intent.getAction()!=null?intent.getAction():""));
		boolean shouldHandleJson = false;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// A null action throws here, and the outer catch swallows it, so nothing is rescheduled
		// for such an intent.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") || intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")) {
			shouldHandleJson = true;
			// SystemClock.elapsedRealtime restarts from zero at boot, so a timestamp saved before
			// the reboot would make the gap check below go negative and block rescheduling;
			// resetting to 0 avoids that.
			s_lastSetAlarmTime = 0;
			sharedPref.edit().remove("lastSetAlarmTime").apply();
			recordRebootTime(context);
		}
		else {
			if (s_lastSetAlarmTime < 0) {
				s_lastSetAlarmTime = sharedPref.getLong("lastSetAlarmTime", 0);
			}
			// Example: last set at 1,000,000 ms and now 1,500,000 ms gives a 500,000 ms gap, below
			// 900,000, so the reschedule is skipped.
			if (SystemClock.elapsedRealtime() - s_lastSetAlarmTime >= SetAlarmGapTime) {
				shouldHandleJson = true;
			}
		}
		Log.i(TAG, String.format("NotificationAlarmBootReceiver onReceive %s shouldHandleJson = %s", intent.getAction()!=null?intent.getAction():"", String.valueOf(shouldHandleJson)));
		if (shouldHandleJson) {
			// The lock keeps the shared static JSON stable between the reload and the iteration.
			synchronized (NotificationHelper.persistentJsonSyncObject) {
				NotificationHelper.readPersistentJsonObject(context);
					resetNotifications(context, NotificationHelper.persistentJsonObject);	
			}
			s_lastSetAlarmTime = SystemClock.elapsedRealtime();
			sharedPref.edit().putLong("lastSetAlarmTime", s_lastSetAlarmTime).apply();
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * The only caller passes NotificationHelper.persistentJsonObject itself, so the null check on the
 * static covers the parameter too.
 */
private void resetNotifications(Context context, JSONObject jsonObject) {
	try {
		Log.i(TAG, String.format("NotificationAlarmBootReceiver resetNotifications"));
		if (NotificationHelper.persistentJsonObject != null) {
			Iterator<String>  it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				Object o = jsonObject.get(key);
				// Only string values are treated as notification payloads; other value types are
				// skipped silently.
				if (o instanceof String) {
					Log.i(TAG, String.format("NotificationAlarmBootReceiver resetNotifications:%s", key));
					NotificationHelper.setLocalNotification(context, (String)o, true);
				}
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
}

private void recordRebootTime(Context context) {
	// getTimeInMillis is epoch milliseconds, so the GMT zone does not change the stored number.
	Long tsLong = new GregorianCalendar(TimeZone.getTimeZone("GMT")).getTimeInMillis();
	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
	sharedPref.edit().putLong("ReceivedRebootTimeInMillis", tsLong).apply();
}


}
