/*
 * Checks IntentPlugin's share and calendar intents against apps registered in Robolectric's
 * package manager, reading each started intent back from the shadow application. Shares need both
 * a resolvable app and a known network name. Calendar events take their fields from an earlier
 * calendarParams call and also record the machine in CatchChangesReceiver.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.renbevo.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;

public class IntentPluginTest extends AppTestBase {

	private static final String COMPOSER = "com.twitter.composer.ComposerActivity";

	/** Installs an app that takes ACTION_SEND shares. */
	private void installSharer(String packageName, String activityName) {
		addActivity(new Intent(Intent.ACTION_SEND).setType("*/*"), packageName, activityName);
	}

	@Test
	public void twitterGetsTheTextAndAnExistingImage() throws Exception {
		installSharer("com.twitter.android", COMPOSER);
		// A real temp file, so the stream extra is attached.
		File image = File.createTempFile("bigwin", ".png");
		image.deleteOnExit();

		IntentPlugin.instance().showIntent("TWITTER", "Big win!", image.getPath());

		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share goes straight to Twitter's composer component rather than through a chooser.
		assertEquals(new ComponentName("com.twitter.android", COMPOSER), share.getComponent());
		assertEquals("Big win!", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void nothingIsSharedWithoutTwitterOrToAnUnknownNetworkAndAMissingImageIsLeftOut() {
		IntentPlugin plugin = IntentPlugin.instance();
		// With no Twitter app resolvable, a TWITTER share starts nothing.
		assertFalse(plugin.isTwitterInstalled());
		plugin.showIntent("TWITTER", "Big win!", null);
		assertNull(shadowOf(app).getNextStartedActivity());

		installSharer("com.twitter.android", COMPOSER);
		// An unknown network name starts nothing even with Twitter present.
		plugin.showIntent("MYSPACE", "Big win!", null);
		assertNull(shadowOf(app).getNextStartedActivity());

		plugin.showIntent("TWITTER", "Big win!", "/no/such/image.png");
		// A path to a missing file still shares the text but omits EXTRA_STREAM.
		assertFalse(shadowOf(app).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aCalendarEventCarriesItsDaysAndTellsTheMachine() throws Exception {
		IntentPlugin plugin = IntentPlugin.instance();
		assertFalse(plugin.isCalendarInstalled());
		installSharer("com.android.calendar", "com.android.calendar.EditEventActivity");
		assertTrue(plugin.isCalendarInstalled());

		// Dates are MM/dd/yyyy; the last argument is the machine name.
		plugin.calendarParams("Lucky 7", "A new machine", "12/24/2026", "12/26/2026", "lucky7");
		// The CALENDAR share sends the fields stored by calendarParams, so that call comes first.
		plugin.showIntent("CALENDAR", "", null);

		SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
		// Midnight of the start day in the default time zone, parsed with the same pattern the
		// plugin's dates use.
		long begin = day.parse("12/24/2026").getTime();
		Intent event = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		assertEquals("Lucky 7", event.getStringExtra("title"));
		assertEquals("A new machine", event.getStringExtra("description"));
		// beginTime and endTime are epoch milliseconds of each day's start.
		assertEquals(begin, event.getLongExtra("beginTime", 0));
		assertEquals(day.parse("12/26/2026").getTime(), event.getLongExtra("endTime", 0));
		assertTrue(event.getBooleanExtra("allDay", false));
		// Besides starting the event, the plugin records the machine and its release day in
		// CatchChangesReceiver's static fields.
		assertEquals("lucky7", CatchChangesReceiver.MACHINE_NAME);
		assertEquals(begin, CatchChangesReceiver.RELEASE_DATE);
	}

	@Test
	public void aBadDateStartsNoEvent() {
		// The end date is not in MM/dd/yyyy form, so no event starts.
		IntentPlugin.instance().calendarParams("Lucky 7", "A new machine", "12/24/2026", "2026-12-26", "lucky7");
		IntentPlugin.instance().showIntent("CALENDAR", "", null);

		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
