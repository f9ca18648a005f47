/*
 * Bridges a Unity game to the Facebook Android SDK. It is a lazily created singleton that looks up
 * a third-party user id, checks whether the share and message dialogs can be shown, presents them,
 * and forwards activity lifecycle events to a UiLifecycleHelper. The helper is built in onCreate
 * and used by shareDialog, onResume, onPause, onDestroy and onActivityResult, so onCreate has to
 * run before any of those. GAME_OBJECT_NAME is shared state: each public request overwrites it,
 * and the asynchronous user-id callback reads whatever value it holds when the response arrives.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.unity3d.player.UnityPlayer;

public class FacebookPlugin extends UnityPlugin {
	// singleton, static instance var
	private static FacebookPlugin instance;
	private static String TAG = "FacebookPlugin";

	private FacebookPlugin() {
	}

	/**
	 * Creates the instance on the first call only and logs on every call.
	 */
	public static FacebookPlugin instance() {
		// this method ensures that only one instance of FacebookPlugin ever exists:
		if (instance == null) {
			instance = new FacebookPlugin();
		}
		Log.i(TAG, "FacebookPlugin::instance()");
		return instance;
	}

	/**
	 * Unity object that receives callbacks. It is set by requestAppUserId, shareDialog and
	 * messageDialog, and read later by the user-id response callback.
	 */
	private String GAME_OBJECT_NAME;

	// app id from the Facebook Developer Portal
	private String appId = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Answers "fail" at once when appId equals the fixed string checked here; otherwise it starts
	 * the asynchronous lookup and returns before any result exists.
	 */
	public void requestAppUserId(String gameObjectName) {
		GAME_OBJECT_NAME = gameObjectName;
		if (appId.equals("FACEBOOK_APP_ID"))
			UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "OnFacebookRequestAppUserId", "fail");
		else
			requestIdAsync();

	}

	private void requestIdAsync() {

		// The background step only builds the Graph request and queues it with executeAsync, so
		// the task returns "done" and logs before the response arrives.
		class FacebookAppRequest extends AsyncTask<Void, Void, String> {

			@Override
			protected String doInBackground(Void... params) {
				try {
					Request request = Request.newCustomAudienceThirdPartyIdRequest(null, getRootContext(),
							appId, new Request.Callback() {

								@Override
								public void onCompleted(Response response) {
									// Starts as "fail" so Unity still receives
									// OnFacebookRequestAppUserId when the response carries no
									// graph object.
									String app_user_id = "fail";
									GraphObject graphObject = response.getGraphObject();
									if (graphObject != null) {
										Log.i(TAG, "2jhtw34m it worked the first time " + app_user_id);

										app_user_id = (String) graphObject.getProperty("custom_audience_third_party_id");
									}

									UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME,
											"OnFacebookRequestAppUserId", app_user_id);
								}

							});
					request.executeAsync();
				} catch (Exception e) {
					// When building or queuing the request throws, the exception is only logged
					// and Unity gets no callback.
					Log.i(TAG, "Couldnt request facebook app id, no errors though");
				}
				return "done";
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.i(TAG, "Done getting the Id");

			}

		}

		// The three nulls fill the Void varargs parameter; no input is used.
		new FacebookAppRequest().execute(null, null, null);

	}

	public boolean canShareDialog() {
		boolean res = false;
		Log.i(TAG, "FacebookPlugin::canShareDialog()");
		// The result is returned unchanged; the branches below only log it.
		boolean canPresentShareDialog = FacebookDialog.canPresentShareDialog(
				unityActivity.getApplicationContext(),
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
		if (canPresentShareDialog) {
			res = true;
			Log.i(TAG, "canPresentShareDialog -> true");
		} else {
			Log.i(TAG, "canPresentShareDialog -> false");
		}
		return res;
	}

	public boolean shareDialog(final String gameObjectName, final String linkUrl, final String picUrl) {
		GAME_OBJECT_NAME = gameObjectName;
		Log.i(TAG, "FacebookPlugin::shareDialog( " + gameObjectName + ", " + linkUrl + ", "
				+ picUrl + " )");

		boolean res = false;

		// Returns false without showing anything when the dialog is unavailable. True means only
		// that the dialog was presented, not that the user shared.
		if (canShareDialog()) {
			res = true;
			Log.i(TAG, "FacebookPlugin::SHARING!");

			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(unityActivity)
					.setLink(linkUrl)
					.setPicture(picUrl)
					.build();

			// Handing the pending call to uiHelper lets it match the result that later comes
			// through onActivityResult.
			uiHelper.trackPendingDialogCall(shareDialog.present());
		}

		return res;
	}

	public boolean canMessageDialog() {
		boolean res = false;
		Log.i(TAG, "FacebookPlugin::canMessageDialog()");
		if (FacebookDialog.canPresentMessageDialog(unityActivity.getApplicationContext(),
				FacebookDialog.MessageDialogFeature.MESSAGE_DIALOG)) {
			res = true;
			Log.i(TAG, "canMessageDialog -> true");
		} else {
			Log.i(TAG, "canMessageDialog -> false");
		}

		return res;
	}

	public boolean messageDialog(final String gameObjectName, final String linkUrl, final String picUrl) {
		GAME_OBJECT_NAME = gameObjectName;
		Log.i(TAG, "FacebookPlugin::messageDialog( " + gameObjectName + ", " + linkUrl + ", "
				+ picUrl + " )");
		boolean res = false;
		if (canMessageDialog()) {
			res = true;
			Log.i(TAG, "FacebookPlugin::MESSAGING!");

			FacebookDialog messageDialog = new FacebookDialog.MessageDialogBuilder(unityActivity)
					.setLink(linkUrl)
					.setPicture(picUrl)
					.build();
			// True again means only that the dialog was presented; this pending call is not passed
			// to uiHelper.
			messageDialog.present();
		}
		return res;

	}

	@Override
	public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
		super.onCreate(unityActivity, unityPlayer);

		// facebook UI helper:
		uiHelper = new UiLifecycleHelper(unityActivity, null);
		// The helper gets no status callback and no saved-state bundle, so it starts with no
		// earlier pending call to restore.
		uiHelper.onCreate(null);
	}

	@Override
	public void onResume() {
		uiHelper.onResume();
		// **** FACEBOOK VIEW TRACKING ***
		try {
			// Logs an app activation for appId; a thrown exception is caught and logged, so resume
			// carries on.
			AppEventsLogger.activateApp(unityActivity, appId);
		} catch (Exception e) {
			Log.e(TAG, "com.facebook.AppEventsLogger.activateApp failed " + e.getMessage());
		}
	}

	@Override
	public void onPause() {
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		uiHelper.onDestroy();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both outcomes are only logged; nothing is sent back to Unity.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error,
					Bundle data) {
				Log.i(TAG, "uiHelper.onActivityResult - ERROR!");
				Log.e(TAG, String.format("Error: %s", error.toString()));
			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				Log.i(TAG, "uiHelper.onActivityResult - Success!");
			}
		});
	}

	// FACEBOOK UI HELPER
	private UiLifecycleHelper uiHelper;
}
