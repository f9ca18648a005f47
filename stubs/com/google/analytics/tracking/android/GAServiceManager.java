// Stand-in for Google Analytics v3's service manager: the stand-in tracker logs each hit
// as it is sent, so nothing waits here to be dispatched.
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

	private static final GAServiceManager instance = new GAServiceManager();

	public static GAServiceManager getInstance() {
		return instance;
	}

	public void dispatchLocalHits() {
		Log.i("GAServiceManager", "dispatchLocalHits: no hits are held locally");
	}
}
