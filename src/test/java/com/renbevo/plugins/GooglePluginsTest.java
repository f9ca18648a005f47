/*
 * Starts the app through AppTestBase and drives each Google-backed plugin through its public
 * calls. Results are read from plugin getters, activities started for result, GAv4 log lines and
 * the Unity messages captured by ShadowLog. The +1 tests click real views in the activity and then
 * check that those views were removed.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renbevo.AppTestBase;
import com.taltano.slots.android.free.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The plugins that go through Google Play services: advertising id, analytics, +1 and Helpshift's GCM registration. */
public class GooglePluginsTest extends AppTestBase {

	/**
	 * Store link used both as the launch intent's data and as the +1 target.
	 */
	private static final String STORE = "market://details?id=com.taltano.slots.android.free";

	@Test
	public void theAdvertisingIdAndTheGcmRegistrationAreFetchedAtStart() throws Exception {
		// Waits for the start-up AsyncTasks and their main-thread posts, which fill both values.
		finishBackgroundWork();

		assertFalse(AdIdPlugin.instance().getGoogleAdId().isEmpty());
		assertFalse(HelpshiftPlugin.instance().getRegid().isEmpty());
	}

	@Test
	public void theLoadingTimeIsSentAsATimingHitAndTheStoreUrlKept() throws Exception {
		long before = System.currentTimeMillis();
		// Restarts with a store-view intent, which the analytics plugin keeps as its Play Store
		// URL.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)));
		// The sleep puts at least 50 ms between activity creation and the timing hit, bounding
		// loadingTime from below; the elapsed time since before bounds it from above.
		Thread.sleep(50);

		GoogleAnalyticsPlugin analytics = GoogleAnalyticsPlugin.instance();
		analytics.sendTimeToGA();

		long loadingTime = Long.parseLong(analytics.getLoadingTime());
		assertTrue(loadingTime >= 50 && loadingTime <= System.currentTimeMillis() - before);
		assertEquals(STORE, analytics.getPlayStoreURL());
		// The first GAv4 log line is the timing hit, carrying the same millisecond value that
		// getLoadingTime reports.
		String hit = ShadowLog.getLogsForTag("GAv4").get(0).msg;
		assertTrue(hit, hit.contains("timingValue=" + loadingTime) && hit.contains("timingCategory=LoadingTime"));
	}

	@Test
	public void plusOneOpensTheWebStorePageForResultAndTheResultTellsTheGame() {
		GooglePlusOnePlugin.instance().show(STORE);
		activity.findViewById(R.id.plus_one_button).performClick();

		IntentForResult plusOne = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5573, plusOne.requestCode);
		assertEquals("https://market.android.com/details?id=com.taltano.slots.android.free", plusOne.intent.getDataString());
		// Clicking removes the +1 button from the view tree.
		assertNull(activity.findViewById(R.id.plus_one_button));
		// Delivers RESULT_OK through the activity's onActivityResult, which ActivityHelper
		// forwards to the plugins.
		shadowOf(activity).receiveResult(plusOne.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("UnitySendMessage(RatingsFlow, ClickedGooglePlusOne, )"), unityMessages());
	}

	@Test
	public void cancelingPlusOneTellsTheGameAndRemovesTheButtons() {
		GooglePlusOnePlugin.instance().show(STORE);
		activity.findViewById(R.id.cancelPlusOneButton).performClick();

		// Cancel removes its own button and sends exactly one message to the game.
		assertNull(activity.findViewById(R.id.cancelPlusOneButton));
		assertEquals(Arrays.asList("UnitySendMessage(RatingsFlow, CanceledGooglePlusOne, )"), unityMessages());
	}
}
