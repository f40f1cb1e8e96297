package com.prirotor.yh01.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.prirotor.yh01.sdk.PriroTorSDK;

import org.json.JSONObject;

/**
 * Local notifications set by the game. A notification is a JSON text:
 * {"id":"daily","title":"...","content":"...","time":epochMillis}. Each one is kept under its id
 * in persistentJsonObject (saved in prefs, so the boot receiver can arm them again) and armed as
 * an alarm whose broadcast reaches NotificationAlarmReceiver, which posts it.
 */
public class NotificationHelper {
	static String TAG = "NotificationHelper";
	static final String PREFS = "yh01_notification";
	static final String PREFS_KEY = "persistent.json";
	static final String CHANNEL_ID = "yh01_local";

	public static final Object persistentJsonSyncObject = new Object();
	public static JSONObject persistentJsonObject = new JSONObject();

	public static void readPersistentJsonObject(Context context) {
		synchronized (persistentJsonSyncObject) {
			try {
				String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS_KEY, "{}");
				persistentJsonObject = new JSONObject(saved);
			} catch (Exception e) {
				e.printStackTrace();
				persistentJsonObject = new JSONObject();
			}
		}
	}

	private static void writePersistentJsonObject(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREFS_KEY, persistentJsonObject.toString()).apply();
	}

	/**
	 * Arms the notification's alarm. A new one (rescheduled false) is saved first; the boot
	 * receiver passes true for the saved ones. A time already past fires at once.
	 */
	public static void setLocalNotification(Context context, String json, boolean rescheduled) {
		try {
			JSONObject notification = new JSONObject(json);
			String id = notification.getString("id");
			long time = notification.getLong("time");
			if (!rescheduled) {
				synchronized (persistentJsonSyncObject) {
					readPersistentJsonObject(context);
					persistentJsonObject.put(id, json);
					writePersistentJsonObject(context);
				}
			}
			Intent intent = new Intent(context, NotificationAlarmReceiver.class);
			intent.putExtra("push.json", json);
			if (PriroTorSDK.appIconId != 0) {
				intent.putExtra("appIconId", PriroTorSDK.appIconId);
			}
			PendingIntent operation = PendingIntent.getBroadcast(context, id.hashCode(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, operation);
			Log.i(TAG, "setLocalNotification " + id + " at " + time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Posts the notification (a tap opens the game) and drops it from the saved ones. */
	public static void fireLocalNotification(Context context, String json, int iconId) {
		try {
			JSONObject notification = new JSONObject(json);
			String id = notification.getString("id");
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (launch != null) {
				builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
			}
			builder.setSmallIcon(iconId != 0 ? iconId : android.R.drawable.sym_def_app_icon)
					.setContentTitle(notification.optString("title"))
					.setContentText(notification.optString("content"))
					.setWhen(notification.optLong("time", System.currentTimeMillis()))
					.setAutoCancel(true);
			manager.notify(id.hashCode(), builder.build());
			synchronized (persistentJsonSyncObject) {
				readPersistentJsonObject(context);
				persistentJsonObject.remove(id);
				writePersistentJsonObject(context);
			}
			Log.i(TAG, "fireLocalNotification " + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
