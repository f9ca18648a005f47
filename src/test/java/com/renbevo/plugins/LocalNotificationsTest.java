/*
 * Drives the three notification classes through Robolectric's alarm and notification shadows
 * instead of waiting for the system. Alarms are read from the shadow AlarmManager, their intents
 * are pulled out of the PendingIntents, and NotificationPoster and NotificationReceiver are called
 * directly with those intents. Each notification type maps to a posted id, 8002 for type 2 or 7003
 * for a repeating type 3, while types 1 and 5 get ids inside the ranges 9000 to 9149 and 2000 to
 * 2149. Ids in the type 1 range get Ignore and Collect actions and maximum priority.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renbevo.AppTestBase;
import com.taltano.slots.android.free.R;
import com.taltano.slots.android.free.UnityPlayerNativeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

/** LocalNotificationsPlugin schedules, NotificationPoster posts when the alarm fires, NotificationReceiver opens the game. */
public class LocalNotificationsTest extends AppTestBase {

	/**
	 * Alarms still scheduled with the shadow AlarmManager; cancelled ones no longer appear.
	 */
	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The intent wrapped in an alarm's PendingIntent, as the poster would receive it.
	 */
	private static Intent carried(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	/** Schedules a notification of that type, fires its alarm and answers the id it was posted under. */
	private int postAndFire(String type) {
		// Delay of 1 second and no repeat; the alarm itself is never waited for.
		LocalNotificationsPlugin.instance().postNotification(type, "Bonus", "Collect it", "1", "false", "0", "{\"bonus\":1}");
		// Takes the newest alarm's intent and hands it straight to NotificationPoster.
		Intent alarmIntent = carried(alarms().get(alarms().size() - 1));
		new NotificationPoster().onReceive(app, alarmIntent);
		// The type extra holds the posted id as a string, such as 8002, while notification_type
		// keeps the game's type.
		return Integer.parseInt(alarmIntent.getStringExtra("type"));
	}

	@Test
	public void aNotificationIsScheduledExactlyWithItsExtras() {
		long now = System.currentTimeMillis();
		LocalNotificationsPlugin.instance().postNotification("2", "Bonus", "Come back", "60", "false", "0", "{\"bonus\":1}");

		ScheduledAlarm alarm = alarms().get(0);
		// A zero window means an exact alarm, not an inexact batch.
		assertEquals(0, alarm.getWindowLengthMs());
		// A 60-second delay becomes now plus 60000 ms, with a second of slack for elapsed test
		// time.
		assertEquals(now + 60000, alarm.triggerAtTime, 1000);
		// The PendingIntent request code equals the id carried in the type extra.
		assertEquals(8002, shadowOf(alarm.operation).getRequestCode());
		Intent intent = carried(alarm);
		assertEquals("8002", intent.getStringExtra("type"));
		assertEquals("2", intent.getStringExtra("notification_type"));
		assertEquals("Come back", intent.getStringExtra("message"));
		assertEquals("{\"bonus\":1}", intent.getStringExtra("gameData"));
	}

	@Test
	public void aRepeatingNotificationRepeatsAtItsIntervalAndRandomTypesGetIdsInTheirRange() {
		LocalNotificationsPlugin.instance().postNotification("3", "t", "m", "10", "true", "3600", null);
		LocalNotificationsPlugin.instance().postNotification("5", "t", "m", "10", "false", "0", null);

		// An interval of 3600 seconds becomes 3600000 ms.
		assertEquals(3600 * 1000, alarms().get(0).interval);
		assertEquals(7003, shadowOf(alarms().get(0).operation).getRequestCode());
		// A null gameData leaves the extra off.
		assertFalse(carried(alarms().get(0)).hasExtra("gameData"));
		int id = shadowOf(alarms().get(1).operation).getRequestCode();
		// Type 5's id is checked only for its range, 2000 to 2149.
		assertTrue(id >= 2000 && id < 2150);
	}

	@Test
	public void disabledNotificationsAreCancelledAndNotScheduledUntilEnabled() {
		LocalNotificationsPlugin plugin = LocalNotificationsPlugin.instance();
		plugin.postNotification("4", "t", "m", "10", "false", "0", null);
		plugin.postNotification("2", "t", "m", "10", "false", "0", null);
		// Disabling cancels the alarms of both types already scheduled.
		plugin.disableNotifications();
		assertTrue(alarms().isEmpty());

		plugin.postNotification("2", "t", "m", "10", "false", "0", null);
		// While disabled, new posts schedule nothing.
		assertTrue(alarms().isEmpty());
		plugin.enableNotifications();
		plugin.postNotification("2", "t", "m", "10", "false", "0", null);
		// Re-enabling lets posts schedule again.
		assertEquals(1, alarms().size());
	}

	@Test
	public void cancelRemovesOneNotificationOrAWholeTypesRange() {
		LocalNotificationsPlugin plugin = LocalNotificationsPlugin.instance();
		plugin.postNotification("2", "t", "m", "10", "false", "0", null);
		plugin.postNotification("1", "t", "m", "10", "false", "0", null);
		plugin.postNotification("5", "t", "m", "10", "false", "0", null);

		// Cancelling types 2 and 5 with flag 0 should leave only the type 1 alarm; flag 1 then
		// clears type 1, whose id lies in a range.
		plugin.cancelNotification("2", "t", "m", "0");
		plugin.cancelNotification("5", "t", "m", "0");
		assertEquals(1, alarms().size());
		plugin.cancelNotification("1", "t", "m", "1");
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void theAlarmPostsANotificationWithIgnoreAndCollectForDailyBonusIds() {
		int id = postAndFire("1");

		// Type 1 gets an id from 9000 to 9149, the range that gets Ignore and Collect actions.
		assertTrue(id >= 9000 && id < 9150);
		Notification posted = shadowOf(notifications()).getNotification(id);
		assertEquals("Bonus", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Collect it", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Colour and maximum priority come with the daily-bonus id; other ids stay at default
		// priority.
		assertEquals(app.getResources().getColor(R.color.notification_icon_background), posted.color);
		assertEquals(Notification.PRIORITY_MAX, posted.priority);
		assertEquals("Ignore", posted.actions[0].title);
		assertEquals("Collect", posted.actions[1].title);
	}

	@Test
	public void collectNotificationsWithAdjacentIdsEachCollectTheirOwn() {
		// Ids 9000 and 9001 are posted directly without an alarm, and only the second carries a
		// notification_type.
		new NotificationPoster().onReceive(app, new Intent().putExtra("type", "9000"));
		new NotificationPoster().onReceive(app, new Intent().putExtra("type", "9001").putExtra("notification_type", "1"));
		Notification second = shadowOf(notifications()).getNotification(9001);

		// Collect on 9001 must cancel 9001 and open the game with 9001's own type, not the
		// type-less neighbour's.
		new NotificationReceiver().onReceive(app, shadowOf(second.actions[1].actionIntent).getSavedIntent());
		assertNull(shadowOf(notifications()).getNotification(9001));
		assertEquals("1", shadowOf(app).getNextStartedActivity().getStringExtra("notification_type"));
	}

	@Test
	public void otherIdsGetNoActions() {
		Notification posted = shadowOf(notifications()).getNotification(postAndFire("2"));

		// Ids outside the daily-bonus range get neither actions nor raised priority.
		assertNull(posted.actions);
		assertEquals(Notification.PRIORITY_DEFAULT, posted.priority);
	}

	@Test
	public void collectCancelsTheNotificationAndOpensTheGameWithItsData() {
		int id = postAndFire("1");
		Notification posted = shadowOf(notifications()).getNotification(id);

		// The Collect action's PendingIntent targets NotificationReceiver, called here directly
		// with its saved intent.
		new NotificationReceiver().onReceive(app, shadowOf(posted.actions[1].actionIntent).getSavedIntent());

		assertNull(shadowOf(notifications()).getNotification(id));
		Intent opened = shadowOf(app).getNextStartedActivity();
		// The game opens at its launcher activity with gameData and notification_type carried
		// over.
		assertEquals(UnityPlayerNativeActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("{\"bonus\":1}", opened.getStringExtra("gameData"));
		assertEquals("1", opened.getStringExtra("notification_type"));
	}

	@Test
	public void ignoreOnlyCancelsWhileAPlainNotificationOrAPushOpensTheGame() {
		int id = postAndFire("1");
		Notification posted = shadowOf(notifications()).getNotification(id);
		// Ignore is the first action.
		new NotificationReceiver().onReceive(app, shadowOf(posted.actions[0].actionIntent).getSavedIntent());
		assertNull(shadowOf(notifications()).getNotification(id));
		// Ignore cancels the notification but opens nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		Notification plain = shadowOf(notifications()).getNotification(postAndFire("2"));
		// Tapping a plain notification's content opens the game with its type.
		new NotificationReceiver().onReceive(app, shadowOf(plain.contentIntent).getSavedIntent());
		assertEquals("2", shadowOf(app).getNextStartedActivity().getStringExtra("notification_type"));

		// A push broadcast, whose action is the package name plus .intent.pushNotification, opens
		// the game with its gameData and no notification_type.
		new NotificationReceiver().onReceive(app, new Intent(app.getPackageName() + ".intent.pushNotification").putExtra("gameData", "push"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("push", opened.getStringExtra("gameData"));
		assertFalse(opened.hasExtra("notification_type"));
	}
}
