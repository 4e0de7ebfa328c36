/*
 * Receives the alarm broadcast that LocalNotificationHelper schedules. It reads the id, message,
 * target activity class and game name from the extras, then posts a notification on a new thread;
 * the notification uses the game name as its title and opens that class when tapped.
 */
package com.draviren.easylib.modules;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import com.drarelin.ngage.R;

public class LocalNotificationReciever extends BroadcastReceiver {

	private final String TAG = "JAVA";
	public final String NOTIFICATION = "notification";
	public final String NOTIFICATION_ID = "notification_id";
	public final String CLASS_NAME = "class_name";
	public final String GAME_NAME = "game_name";
	String notificationId = "";
	int notiId = 1;
	String msg = "";
	String className = "";
	String gameName = "";

	@Override
	public void onReceive(final Context context, Intent intent) {

		// Fixed at false, so whenever extras are present the handling below always runs.
		final boolean isApplicationRunning = false;

		if (!isApplicationRunning) {
			Bundle extras = intent.getExtras();

			if (extras != null) {
				AlarmManager manager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// Request code 0 and flags 0 are used here, unlike the id-based code used when the
				// alarm was set.
				PendingIntent pending = PendingIntent
						.getBroadcast(context, 0, intent, 0);
				manager.cancel(pending);
				notificationId = extras.getString(NOTIFICATION_ID);

				if (notificationId != null && !notificationId.equals("")) {
					try {
						// A non-numeric id instead increments notiId from its current value; on a
						// fresh receiver object, 1 becomes 2.
						notiId = Integer.parseInt(notificationId);
						Log.v("LocalNotification", "receive id is = " + notiId);
					} catch (Exception ex) {
						notiId++;
					}
				}

				msg = extras.getString(NOTIFICATION);
				className = extras.getString(CLASS_NAME);
				gameName = extras.getString(GAME_NAME);

				// Work is handed to the thread using the receiver's fields rather than locals, so
				// the message and class name are those read just above.
				Runnable run = new Runnable() {

					public void run() {
						sendNotification(context, msg, className);
					}

				};

				Thread thread = new Thread(run);
				thread.start();
			}
		}
	}

	private void sendNotification(Context context, String message,
			String className) {
		// An empty class name means no notification is posted.
		if (context != null && !className.equals("")) {
			try {
				// Loaded by name from the extra; if the class is not found, the error is logged
				// and nothing is shown.
				Class<?> c = Class.forName(className);
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent notificationIntent = new Intent(context, c);

				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, notificationIntent, 0);

				Notification noti;

				noti = new Notification.Builder(context)
						.setContentTitle(gameName).setContentText(message)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentIntent(contentIntent).build();

				// FLAG_AUTO_CANCEL removes the notification when tapped; the flag for a single
				// alert is added with |= below so auto-cancel is kept.
				noti.flags = Notification.FLAG_AUTO_CANCEL;
				noti.sound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				noti.audioStreamType = android.media.AudioManager.STREAM_NOTIFICATION;

				noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				// Posting with notiId means a later notification with the same id replaces this
				// one, and cancelNotification can remove it by that id.
				mNotificationManager.notify(notiId, noti);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
