// Stand-in for Pinterest's Pin It SDK (not served by any registry here): pinning opens
// Pinterest's pin page for the url, image and description in the browser, reporting
// start, then completion, or the exception when it cannot be opened.
package com.pinterest.pinit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PinIt {

	private static final String TAG = "PinIt";
	private static String partnerId;
	private static boolean debugMode;

	private String imageUrl;
	private String url;
	private String description;
	private PinItListener listener = new PinItListener();

	public static void setPartnerId(String id) {
		partnerId = id;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	// the pin page opens in the browser, which needs nothing of the device
	public static boolean meetsRequirements() {
		return true;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setListener(PinItListener listener) {
		this.listener = listener;
	}

	public void doPinIt(Context context) {
		listener.onStart();
		try {
			Uri page = Uri.parse("https://www.pinterest.com/pin/create/button/").buildUpon()
					.appendQueryParameter("url", url)
					.appendQueryParameter("media", imageUrl)
					.appendQueryParameter("description", description)
					.appendQueryParameter("partner", partnerId)
					.build();
			if (debugMode) {
				Log.i(TAG, "pinning " + page);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, page);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			listener.onComplete(true);
		} catch (Exception e) {
			listener.onException(e);
		}
	}
}
