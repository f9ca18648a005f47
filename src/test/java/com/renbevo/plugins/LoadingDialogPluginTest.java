/*
 * Exercises the loading overlay's tap-for-credits feature through real clicks on the activity's
 * views. Each tap adds a credit, saved in the tap4CreditsPrefs preferences and shown in the reward
 * text. More than 500 saved credits lock the taps for eight hours, a lock that outlives restarts.
 * Claiming the taps, hiding the overlay or an Amazon manufacturer each stop further credits.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.AppTestBase;
import com.taltano.slots.android.free.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class LoadingDialogPluginTest extends AppTestBase {

	private View tap() {
		return activity.findViewById(R.id.tap);
	}

	private String rewardText() {
		return ((TextView) activity.findViewById(R.id.rewardText)).getText().toString();
	}

	private SharedPreferences saved() {
		return app.getSharedPreferences("tap4CreditsPrefs", Context.MODE_PRIVATE);
	}

	@Test
	public void eachTapAddsACreditShownOnTheAnimatedOverlay() {
		// The overlay's image runs its frame animation from the start.
		assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).isRunning());

		tap().performClick();
		tap().performClick();

		// Two taps show 2 and save 2.
		assertEquals("Tap for free credits: 2", rewardText());
		assertEquals(2, saved().getInt("creditsFromTaps", 0));
	}

	@Test
	public void pastFiveHundredSavedCreditsTheTapsLockForEightHours() throws Exception {
		// 501 saved credits, written before the restart so the new overlay reads them.
		saved().edit().putInt("creditsFromTaps", 501).commit();
		start(null);

		tap().performClick();
		// the countdown reads the clock twice in a row, and a millisecond may pass between the reads
		assertTrue(rewardText(), rewardText().matches("All Tapped Out: \nGet More in (8:00:00|7:59:59) hrs"));
		assertEquals(View.INVISIBLE, tap().getVisibility());
		// Locking resets the saved credits to zero; the -1 default shows the key was written, not
		// left missing.
		assertEquals(0, saved().getInt("creditsFromTaps", -1));

		// The lock survives a restart, read back from the saved lock time.
		start(null);
		assertEquals(View.INVISIBLE, tap().getVisibility());
		assertTrue(rewardText().startsWith("All Tapped Out"));

		// Backdating the lock time by nine hours, stored as a decimal string of milliseconds, puts
		// it past the eight-hour window.
		saved().edit().putString("timeTapsLocked", "" + (System.currentTimeMillis() - 9 * 3600 * 1000L)).commit();
		start(null);
		assertEquals(View.VISIBLE, tap().getVisibility());
		// After the lock expires the counter starts over at 0.
		assertEquals("Tap for free credits: 0", rewardText());
	}

	@Test
	public void claimingTheTapsHidesTheButtonAndEndsTheTapping() {
		tap().performClick();

		// getTaps returns the count as a string and retires the tap button.
		assertEquals("1", LoadingDialogPlugin.instance().getTaps());
		assertEquals(View.INVISIBLE, tap().getVisibility());
		tap().performClick();
		// A click on the hidden button adds nothing: the saved count stays 1.
		assertEquals(1, saved().getInt("creditsFromTaps", 0));
	}

	@Test
	public void hideRemovesTheOverlayOnlyOnce() {
		LoadingDialogPlugin plugin = LoadingDialogPlugin.instance();
		plugin.hide();
		// The second hide finds no overlay and does nothing.
		plugin.hide();

		assertNull(activity.findViewById(android.R.id.content).findViewWithTag("loadingDialogView"));
		plugin.addCredits();
		// With the overlay gone, addCredits saves nothing.
		assertEquals(0, saved().getInt("creditsFromTaps", 0));
	}

	@Test
	public void tapRewardsAreHiddenOnAmazonDevices() throws Exception {
		// Manufacturer Amazon, set before the restart, hides both the tap button and the reward
		// text.
		ShadowBuild.setManufacturer("Amazon");
		start(null);

		assertEquals(View.INVISIBLE, tap().getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.rewardText).getVisibility());
	}
}
