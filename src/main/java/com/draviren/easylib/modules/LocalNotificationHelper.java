/*
 * Schedules and cancels local notifications. Each notification is an AlarmManager broadcast to
 * LocalNotificationReciever, and the helper keeps each message in SharedPreferences under its id,
 * plus a comma-separated list of ids under ALL_NOTIFICATIONS. init must run first, and its context
 * must be an Activity, because every public scheduling or cancelling call casts it and posts its
 * work to the UI thread. setNotification saves the message, sets the alarm and appends the id.
 * cancelNotification uses the saved message to rebuild and cancel the matching PendingIntents,
 * then removes the id. cancelAllNotifications runs cancelNotification for each listed id and
 * clears the list.
 */
package com.draviren.easylib.modules;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class LocalNotificationHelper {
	/**
	 * These extra key strings must equal the receiver's field values, because it reads the extras
	 * by the same strings.
	 */
	public final static String GAME_NAME = "game_name";
	public final static String CLASS_NAME = "class_name";
	public final static String ALL_NOTIFICATIONS = "all_notifications";
	private final static String NOTIFICATION = "notification";
	private final static String NOTIFICATION_ID = "notification_id";
	private static Context context_ = null;
	private static Class<?> className_ = null;
	private static String sharedPrefsName_ = "";
	private static String gameName = "";

	public static void init(Context context, Class<?> className, String prefName) {
		context_ = context;
		className_ = className;
		sharedPrefsName_ = prefName;

		gameName = GameConfig.getInstance().getGameName();
	}

	/**
	 * seconds is a wall-clock time in seconds, not a delay, because it is multiplied by 1000 and
	 * used with RTC_WAKEUP: "100" schedules the alarm at 100000 ms since the epoch. id must parse
	 * as an int because it becomes the PendingIntent request code.
	 */
	public static void setNotification(final String seconds, final String id,
			final String msg) {
		((Activity) (context_)).runOnUiThread(new Runnable() {

			public void run() {
				try {
					Log.v("LocalNotification", "setNotification id is = " + id);
					AlarmManager am = (AlarmManager) context_
							.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent(context_,
							LocalNotificationReciever.class);
					intent.putExtra(NOTIFICATION, msg);
					intent.putExtra(CLASS_NAME, className_.getName());
					intent.putExtra(GAME_NAME, gameName);
					intent.putExtra(NOTIFICATION_ID, id);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// The message is saved before the id is parsed, so a non-numeric id leaves the
					// message stored but does not add the id to the list.
					setPreferences(id, msg);

					// FLAG_UPDATE_CURRENT with the same id reuses the same PendingIntent, so
					// scheduling an id again replaces the earlier alarm.
					PendingIntent pi = PendingIntent.getBroadcast(context_,
							Integer.parseInt(id), intent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					long time = Long.parseLong(seconds);
					am.set(AlarmManager.RTC_WAKEUP, time * 1000, pi);
					// The id is appended only after the alarm has been set.
					addIdToPreference(id);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public static void cancelNotification(final String id) {
		((Activity) (context_)).runOnUiThread(new Runnable() {

			public void run() {
				try {
					String savedMsg = getPreferences(id);
					// Ids with no saved message are skipped, including the empty string produced
					// by splitting an empty list.
					if (!savedMsg.equals("")) {
						String ns = Context.NOTIFICATION_SERVICE;
						NotificationManager mNotificationManager = (NotificationManager) context_
								.getSystemService(ns);
						int notiid = Integer.parseInt(id);
						// The parsed id is also the notification id the receiver posts with, so
						// this removes a notification already on screen.
						mNotificationManager.cancel(notiid);

						AlarmManager am = (AlarmManager) context_
								.getSystemService(Context.ALARM_SERVICE);
						Intent intent = new Intent(context_,
								LocalNotificationReciever.class);
						intent.putExtra(NOTIFICATION,
								savedMsg);
						intent.putExtra(CLASS_NAME, className_.getName());
						intent.putExtra(GAME_NAME, gameName);
						intent.putExtra(NOTIFICATION_ID,
								id);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context_, Integer.parseInt(id), intent,
								PendingIntent.FLAG_UPDATE_CURRENT);

						if (pendingIntent != null) {
							pendingIntent.cancel();
							am.cancel(pendingIntent);
						}

						// Rebuilt with the same receiver class and request code as in
						// setNotification; PendingIntent matching ignores extras, so this finds
						// the scheduled alarm.
						PendingIntent pi = PendingIntent.getBroadcast(context_,
								Integer.parseInt(id), intent,
								PendingIntent.FLAG_UPDATE_CURRENT);

						if (pi != null) {
							pi.cancel();
							am.cancel(pi);
						}
						removeIdFromPreference(id);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public static void cancelAllNotifications() {
		((Activity) (context_)).runOnUiThread(new Runnable() {

			public void run() {
				String allNotifications = getPreferences(ALL_NOTIFICATIONS);
				Log.v("LocalNotification", "cancelAllNotifications id is = "
						+ allNotifications);
				// Splitting "" gives one empty element, which cancelNotification ignores.
				String[] idsArray = allNotifications.split(",");
				int len = idsArray.length;
				Log.v("LocalNotification", "length is = " + len);
				for (int i = 0; i < len; i++) {
					String notid = idsArray[i];
					Log.d("LocalNotification", "remove id is = " + notid);
					// Each cancel is posted to the UI thread again, so it runs after this runnable
					// has finished and the list has been reset below.
					cancelNotification(idsArray[i]);
				}
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager) context_
						.getSystemService(ns);
				mNotificationManager.cancelAll();

				// Clears the id list; the messages stored under each id key are left as they are.
				setPreferences(ALL_NOTIFICATIONS, "");
			}
		});
	}

	private static void setPreferences(String id, String value) {
		try {
			SharedPreferences prefs = context_.getSharedPreferences(
					sharedPrefsName_, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(id, value);
			// commit writes synchronously; any exception from the preferences is ignored.
			editor.commit();
		} catch (Exception exception) {

		}
	}

	/**
	 * Rebuilds the list without the id. For example, "3,5,7," split gives [3,5,7], and removing
	 * "5" stores "3,7,". Every copy of a duplicated id is removed.
	 */
	public static void removeIdFromPreference(String id) {
		String allNotifications = getPreferences(ALL_NOTIFICATIONS);
		String[] idsArray = allNotifications.split(",");
		int len = idsArray.length;

		String newString = "";

		for (int i = 0; i < len; i++) {
			if (!idsArray[i].equals(id)) {
				newString += idsArray[i] + ",";
			}
		}
		setPreferences(ALL_NOTIFICATIONS, newString);
	}

	/**
	 * Appends without checking for duplicates, so adding "3" to "3," gives "3,3,".
	 */
	public static void addIdToPreference(String id) {
		String allNotifications = getPreferences(ALL_NOTIFICATIONS);
		allNotifications += id + ",";
		Log.v("LocalNotification", "addIdToPreference id is = "
				+ allNotifications);
		setPreferences(ALL_NOTIFICATIONS, allNotifications);
	}

	/**
	 * Returns "" for a missing key or when reading the preferences fails.
	 */
	private static String getPreferences(String id) {
		String value = "";
		try {
			SharedPreferences prefs = context_.getSharedPreferences(
					sharedPrefsName_, Context.MODE_PRIVATE);

			value = prefs.getString(id, "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

}
