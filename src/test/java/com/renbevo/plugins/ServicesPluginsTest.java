/*
 * Exercises four service plugins through their singletons inside the running test app. The
 * Amplitude plugin runs with the real Amplitude client, and its background thread is drained
 * before each check of the client's SharedPreferences. The web view plugin's started intent is
 * turned into a WebviewActivity, and the AdX plugin runs against the logging AdX stub. Results are
 * read from what Robolectric records (started activities, logs, loaded urls) or from the test
 * base's list of Unity messages.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amplitude.api.Amplitude;
import com.renbevo.AppTestBase;
import com.renbevo.plugins.webview.WebviewActivity;
import com.renbevo.plugins.webview.WebviewPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Amplitude, the web view, AdX and GameCircle's key. */
public class ServicesPluginsTest extends AppTestBase {

	/** Waits until the real Amplitude client has done what it was asked. */
	private static void amplitudeDone() {
		// The client queues its work on a HandlerThread kept in its private field "logThread";
		// idling that thread's looper runs the queued tasks, so the preferences read afterward are
		// already written.
		HandlerThread worker = ReflectionHelpers.getField(Amplitude.getInstance(), "logThread");
		shadowOf(worker.getLooper()).idle();
	}

	@Test
	public void amplitudeKeepsTheUserAndClosesTheSessionOnPauseAndReopensItOnResume() {
		AmplitudeExtensionPlugin amplitude = AmplitudeExtensionPlugin.instance();
		amplitude.init("api-key", "player-1");
		amplitudeDone();
		SharedPreferences client = app.getSharedPreferences("com.amplitude.api." + app.getPackageName(), 0);
		assertEquals("player-1", client.getString("com.amplitude.api.userId", null));
		assertFalse(Amplitude.getDeviceId().isEmpty());

		// Pausing must store the session's end time; after the resume the key must be gone again,
		// which shows the session was reopened.
		controller.pause();
		amplitudeDone();
		assertTrue(client.contains("com.amplitude.api.previousEndSessionTime"));
		controller.resume();
		amplitude.flush();
		amplitudeDone();
		assertFalse(client.contains("com.amplitude.api.previousEndSessionTime"));
	}

	@Test
	public void aWebPageOpensInWebviewActivityAndANullUrlOpensNothing() {
		WebviewPlugin.instance().openWebview(null);
		// A null url starts no activity, so there is no next started activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		WebviewPlugin.instance().openWebview("https://example.com/news");
		// The intent the plugin started is handed to Robolectric, which creates and resumes the
		// activity from it; the web view is the first child of the content frame, and its shadow
		// keeps the last url loaded.
		WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void adxSendsAnEmptyReferralWhenThereIsNoneAndReportsEvents() {
		AdxPlugin.instance().getReferral();
		// The AdX stub's referral is null, and the plugin sends it as an empty argument, so the
		// message ends in ", )".
		assertEquals(Arrays.asList("UnitySendMessage(GAME_OBJECT_NAME, OnAdxReferral, )"), unityMessages());

		AdxPlugin.instance().sendEvent("Purchase", "4.99", "USD");
		// Index 1 skips the earlier AdXConnect entry; the stub writes an event's data and then its
		// currency, giving "4.99 USD".
		String reported = ShadowLog.getLogsForTag("AdXConnect").get(1).msg;
		assertTrue(reported, reported.contains("Purchase") && reported.contains("4.99 USD"));
	}

	@Test
	public void theGameCircleKeyIsReadFromTheAssets() {
		assertEquals("PLACEHOLDER-GAMECIRCLE-API-KEY", GameCircleHelper.instance().getGameCircleApiKey());
	}
}
