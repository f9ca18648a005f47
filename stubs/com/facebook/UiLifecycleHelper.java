// Stand-in for Facebook SDK 3's UI helper: it keeps the dialog call that was presented
// and reports that call's activity result to the caller's FacebookDialog.Callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private FacebookDialog.PendingCall pendingCall;

	// the callers have no session status callback: they pass null
	public UiLifecycleHelper(Activity activity, Object statusCallback) {}

	/**
	 * These are empty, unlike Facebook's helper, which manages the session in these calls.
	 */
	public void onCreate(Bundle savedInstanceState) {}

	public void onResume() {}

	public void onPause() {}

	public void onDestroy() {
		pendingCall = null;
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
		pendingCall = call;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		FacebookDialog.PendingCall call = pendingCall;
		if (call == null || call.requestCode != requestCode) {
			return;
		}
		pendingCall = null;
		Bundle extras = data == null ? new Bundle() : data.getExtras();
		if (resultCode == Activity.RESULT_OK) {
			callback.onComplete(call, extras);
		} else {
			callback.onError(call, new Exception("Facebook dialog ended with result " + resultCode), extras);
		}
	}
}
