// Stand-in for AdX's tracking SDK (not served by any registry here): what it would
// report to AdX is logged, and the install referrer is the one the store left.
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public class AdXConnect {

	private static final String TAG = "AdXConnect";

	public static void getAdXConnectInstance(Context context, boolean update, int logLevel) {
		Log.i(TAG, "launch of " + context.getPackageName() + (update ? " (update)" : "") + ", log level " + logLevel);
	}

	public static void getAdXConnectEventInstance(Context context, String event, String data, String currency) {
		Log.i(TAG, "event " + event + " of " + context.getPackageName() + ": " + data + " " + currency);
	}

	// no store hands an install referrer to this build: there is none
	public static String getAdXReferral(Context context, int timeoutSeconds) {
		return null;
	}
}
