/*
 * Wraps Google Analytics trackers for the Unity activity. Trackers are created lazily per
 * TrackerName and cached in a static map. onCreate enables advertising-id collection on the app
 * tracker and records the launch intent's data URI. sendTimeToGA measures the time since the
 * activity's init time and sends it as a timing hit. The load time and the URI are kept in fields
 * that getters return to callers as strings.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.util.Log;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.prime31.InAppBilling.R;
import com.taltano.slots.android.free.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class GoogleAnalyticsPlugin extends UnityPlugin {

	// singleton, static instance var
	private static GoogleAnalyticsPlugin instance;
	private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	private String PROPERTY_ID = "UA-00000000-0";
	private long loadingTime = 0;
	private String uri;

	private GoogleAnalyticsPlugin() {
		TAG = "GB: GoogleAnalyticsPlugin";
	}

	public void sendTimeToGA() {
		long now = System.currentTimeMillis();
		// The cast means this works only inside UnityPlayerNativeActivity. Example: init time 1000
		// and now 4500 give 3500 ms, which is both stored and sent.
		long timeToLoad = now - ((UnityPlayerNativeActivity) unityActivity).getInitTime();
		loadingTime = timeToLoad;
		Log.i(TAG, "VVVVVVV App Loaded in: " + timeToLoad);
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.TimingBuilder().setCategory("LoadingTime")
														 .setValue(timeToLoad)
														 .setVariable("LoadingTime.StartApp")
														 .setLabel("Loading Time")
														 .build());
		// Pushes queued hits out now instead of leaving them for the next scheduled dispatch.
		GAServiceManager.getInstance().dispatchLocalHits();
		Log.i(TAG, "time hit sent!! ");
	}

	public static GoogleAnalyticsPlugin instance() {
		// this method ensures that only one instance of GoogleAnalyticsPlugin ever exists:
		if (instance == null) {
			instance = new GoogleAnalyticsPlugin();
		}
		return instance;
	}

	public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(unityActivity);
			// APP_TRACKER is built from PROPERTY_ID and any other name from the app_name resource
			// id. Each tracker is created once and reused from then on.
			Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(PROPERTY_ID)
					: analytics.newTracker(R.string.app_name);
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	@Override
	public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
		super.onCreate(unityActivity, unityPlayer);
		getTracker(TrackerName.APP_TRACKER).enableAdvertisingIdCollection(true);
		// Concatenating with "" turns a missing data URI into the string "null" rather than null.
		uri = "" + unityActivity.getIntent().getData();
		Log.i(TAG, "Init the AppTracker!");
	}

	public String getLoadingTime() {
		// Returns "0" until sendTimeToGA has run.
		return loadingTime + "";
	}

	public String getPlayStoreURL() {
		return uri;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER
		// Tracker used by all the apps from a company. eg: roll-up tracking.
	}
}
