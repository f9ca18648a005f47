/*
 * Lazily builds one shared plugin object that starts WebviewActivity with the given url passed as
 * an intent extra. A null url, or an inherited Unity activity that is still null, only logs a
 * debug message and starts nothing.
 */
package com.renbevo.plugins.webview;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renbevo.plugins.UnityPlugin;

public class WebviewPlugin extends UnityPlugin {


	///
	/// Singleton.
	///

	private static WebviewPlugin instance;

	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static WebviewPlugin instance() {
		if (null == instance) {
			instance = new WebviewPlugin();
		}

		return instance;
	}

	private WebviewPlugin() {
		// Sets the tag used by every log call here.
		TAG = "WebviewPlugin";
	}


	///
	/// Public methods.
	///

	public void openWebview(String url) {
		if (url == null) {
			Log.d(TAG, "Can't open null url.");
		}
		else if (unityActivity == null) {
			Log.d(TAG, "You need to initialize the plugin through the init on ActivityHelper.");
		}
		else {
			Context context = unityActivity.getApplicationContext();

			// Started from the application context, so it needs a new task.
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("url", url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
