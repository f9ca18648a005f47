/*
 * Checks InstalledAppsPlugin against Robolectric's package manager: the install state per package,
 * launching an installed app through its launcher activity with a referrer, and falling back to
 * Play or Amazon store links for a missing one.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.renbevo.AppTestBase;

import org.junit.Test;

public class InstalledAppsPluginTest extends AppTestBase {

	private static final String BLACKJACK = "com.taltano.blackjack";

	@Test
	public void checkInstalledAppsAnswersABooleanPerPackage() {
		install(BLACKJACK);

		// The answer array follows the input order: poker is missing, blackjack is installed.
		assertArrayEquals(new boolean[] {false, true},
				InstalledAppsPlugin.instance().checkInstalledApps(new String[] {"com.taltano.poker", BLACKJACK}));
	}

	@Test
	public void openAppLaunchesAnInstalledAppWithTheReferrer() {
		install(BLACKJACK);
		addActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(BLACKJACK),
				BLACKJACK, BLACKJACK + ".MainActivity");

		// Surrounding spaces in the package name are dropped before lookup, since the launched
		// component carries the bare name.
		InstalledAppsPlugin.instance().openApp(" " + BLACKJACK + " ", "utm_source=slots");

		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(BLACKJACK, BLACKJACK + ".MainActivity"), opened.getComponent());
		// The referrer travels in the extra named referal.
		assertEquals("utm_source=slots", opened.getStringExtra("referal"));
	}

	@Test
	public void aMissingAppOpensItsStorePage() {
		InstalledAppsPlugin plugin = InstalledAppsPlugin.instance();

		plugin.openApp(BLACKJACK, "utm_source=slots&utm_medium=app");
		// The referrer is URL-encoded into the store link's referrer parameter: = becomes %3D and
		// & becomes %26.
		assertEquals("market://details?id=" + BLACKJACK + "&referrer=utm_source%3Dslots%26utm_medium%3Dapp",
				shadowOf(app).getNextStartedActivity().getDataString());
		plugin.openApp(BLACKJACK, "");
		// An empty referrer leaves the parameter off entirely.
		assertEquals("market://details?id=" + BLACKJACK, shadowOf(app).getNextStartedActivity().getDataString());
		plugin.openAppKindle(BLACKJACK);
		assertEquals("amzn://apps/android?p=" + BLACKJACK, shadowOf(app).getNextStartedActivity().getDataString());
	}
}
