// Stand-in for Google Play services' analytics (hits go through the Play services app
// to Google's servers): it makes trackers, which log the hits they send.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private final Context context;

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	public static GoogleAnalytics getInstance(Context context) {
		// This makes a new object on each call, unlike the real singleton.
		return new GoogleAnalytics(context.getApplicationContext());
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public Tracker newTracker(int configResId) {
		return new Tracker(context.getString(configResId));
	}
}
