/*
 * Checks, through one fresh start, that ActivityHelper saves the device locale in the app's
 * private preferences, attaches the loading overlay in non-HD mode, passes resumes on to the
 * plugins and adopts each new intent.
 */
package com.renbevo.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;

import com.renbevo.AppTestBase;
import com.renbevo.plugins.LoadingDialogPlugin;
import com.taltano.slots.android.free.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

public class ActivityHelperTest extends AppTestBase {

	@Test
	public void startSavesTheLocaleShowsTheOverlayAndHandsTheLifecycleToThePlugins() throws Exception {
		// Set before the restart because the locale is saved during start-up; language fr with
		// country CA becomes the tag fr-CA.
		Locale.setDefault(new Locale("fr", "CA"));
		start(null);

		assertEquals("fr-CA", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("i18n", null));
		assertNotNull(activity.findViewById(android.R.id.content).findViewWithTag("loadingDialogView"));
		assertFalse(LoadingDialogPlugin.instance().isHD());
		// each resume reaches FacebookPlugin, which activates the app with Facebook
		int activations = ShadowLog.getLogsForTag("AppEventsLogger").size();
		// Pausing first makes the resume a real transition, which should add exactly one
		// activation log line.
		controller.pause().resume();
		assertEquals(activations + 1, ShadowLog.getLogsForTag("AppEventsLogger").size());

		Intent fromNotification = new Intent().putExtra("gameData", "bonus");
		controller.newIntent(fromNotification);
		// assertSame proves the activity stored this exact intent object.
		assertSame(fromNotification, activity.getIntent());
	}
}
