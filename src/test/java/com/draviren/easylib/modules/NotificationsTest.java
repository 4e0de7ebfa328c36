/*
 * Exercises LocalNotificationHelper scheduling against Robolectric's shadow alarm manager and the
 * comma-terminated id list stored under all_notifications in shared preferences. A fired alarm
 * intent is then fed to LocalNotificationReciever by hand to check the posted notification. Push
 * token lookup and the push callbacks are checked through the calls recorded by Engine.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.draviren.easylib.EngineTestBase;

import host.Engine;

public class NotificationsTest extends EngineTestBase {

	@Test
	public void notificationIsScheduledListedCancelledAndPosted() throws Exception {
		ShadowAlarmManager lAlarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		SharedPreferences lPrefs = activity.getSharedPreferences(PREFS, 0);
		// The first argument is a time in seconds, and the alarm is set for that time times 1000,
		// so 1900000000 becomes 1900000000000 ms. The second argument is the id appended to the
		// stored list.
		LocalNotificationHelper.setNotification("1900000000", "7", "Come back");
		LocalNotificationHelper.setNotification("1900000600", "8", "Bonus");
		idle();
		// Ids are stored in call order, each followed by a comma: scheduling 7 and then 8 gives
		// "7,8,".
		assertEquals("7,8,", lPrefs.getString("all_notifications", null));
		// The next alarm is the earliest one, id 7. Its saved intent is kept so the receiver can
		// be run with it after every alarm has been cancelled.
		ScheduledAlarm lAlarm = lAlarms.peekNextScheduledAlarm();
		assertEquals(1900000000000L, lAlarm.triggerAtTime);
		Intent lFired = shadowOf(lAlarm.operation).getSavedIntent();
		assertEquals("7", lFired.getStringExtra("notification_id"));

		LocalNotificationHelper.cancelNotification("7");
		idle();
		// Cancelling "7" removes only "7," from the list and only its alarm, leaving "8," and one
		// alarm.
		assertEquals("8,", lPrefs.getString("all_notifications", null));
		assertEquals(1, lAlarms.getScheduledAlarms().size());
		LocalNotificationHelper.cancelAllNotifications();
		idle();
		// Cancelling all leaves an empty string stored, not a missing key.
		assertEquals("", lPrefs.getString("all_notifications", null));
		assertEquals(0, lAlarms.getScheduledAlarms().size());

		new LocalNotificationReciever().onReceive(activity, lFired);
		ShadowNotificationManager lShown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification is waited for, polling 100 times every 20 ms (about 2 s), because it
		// may not have been posted yet when onReceive returns.
		for (int i = 0; i < 100 && lShown.size() == 0; i++) {
			Thread.sleep(20);
		}
		// The notification is posted under the numeric value of the notification_id extra, 7.
		Notification lNote = lShown.getNotification(7);
		assertEquals("ngage", shadowOf(lNote).getContentTitle());
		assertEquals("Come back", shadowOf(lNote).getContentText());
		Intent lOpen = shadowOf(lNote.contentIntent).getSavedIntent();
		assertEquals(HostActivity.class.getName(), lOpen.getComponent().getClassName());
		assertTrue(lOpen.hasCategory(Intent.CATEGORY_LAUNCHER));
	}

	@Test
	public void badIdSchedulesNothing() {
		// A non-numeric id such as "soon" schedules no alarm and is not listed, and cancelling an
		// id that was never set ("9") leaves the list empty.
		LocalNotificationHelper.setNotification("1900000000", "soon", "Come back");
		LocalNotificationHelper.cancelNotification("9");
		idle();
		assertEquals(0, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		assertEquals("", activity.getSharedPreferences(PREFS, 0).getString("all_notifications", ""));
	}

	@Test
	public void pushTokensAndCallbacksReachTheEngine() {
		// With no registration id stored yet, the token is an empty string.
		assertEquals("", PushNotificationsHelper.getGCMToken());
		activity.getSharedPreferences(PREFS, 0).edit().putString("gcm_registration_id", "gcm-1")
				.putString("adm_registration_id", "adm-1").commit();
		assertEquals("gcm-1", PushNotificationsHelper.getGCMToken());
		assertEquals("adm-1", PushNotificationsHelper.getADMToken());
		GameConfig.getInstance().setIsAmazonBuild(true);
		// On an Amazon build, getGCMToken returns the ADM token instead.
		assertEquals("adm-1", PushNotificationsHelper.getGCMToken());

		// Recorded engine calls are cleared so that only the callbacks triggered below are
		// counted.
		Engine.clear();
		PushNotificationsHelper.registrationSuccessful("reg-1");
		PushNotificationsHelper.notificationReceived("{\"gift\":1}");
		// The six named errors map to codes 1 to 6 in this order; "TIMEOUT" and null both map to
		// -1, as the expected list shows.
		for (String lError : new String[] { "SERVICE_NOT_AVAILABLE", "ACCOUNT_MISSING", "AUTHENTICATION_FAILED",
				"INVALID_SENDER", "PHONE_REGISTRATION_ERROR", "INVALID_PARAMETERS", "TIMEOUT", null }) {
			PushNotificationsHelper.registrationFailed(lError);
		}
		assertEquals("reg-1", Engine.last("onRegistrationSuccessful").args.get(0));
		assertEquals("{\"gift\":1}", Engine.last("onNotificationReceived").args.get(0));
		List<Object> lCodes = new ArrayList<Object>();
		for (Engine.Call lCall : Engine.calls()) {
			if (lCall.name.equals("onRegistrationFailed")) {
				lCodes.add(lCall.args.get(0));
			}
		}
		assertEquals(Arrays.<Object>asList(1, 2, 3, 4, 5, 6, -1, -1), lCodes);
	}
}
