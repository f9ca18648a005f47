// Stand-in for Google Play services' analytics tracker: sending a hit logs its fields.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private static final String TAG = "GAv4";
	private final String trackingId;
	private boolean advertisingIdCollection;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, "hit for " + trackingId + " (advertising id collection " + advertisingIdCollection + "): " + params);
	}
}
