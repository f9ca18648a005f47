// Stand-in for Facebook SDK 3 (a sign-in and ad service whose calls go to Facebook's
// servers): activating the app is logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName() + " for app " + applicationId);
	}
}
