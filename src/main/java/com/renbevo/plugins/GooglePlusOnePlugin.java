/*
 * Shows a +1 overlay inflated from a layout on top of the Unity player and wires its cancel and +1
 * buttons. It reports the user's choice to the Unity object named by gameObjectName. show inflates
 * the view on the calling thread but adds it and binds listeners on the UI thread. hide finds the
 * view again by its tag and removes it on the UI thread. When the +1 button hands back an intent,
 * it is started with request code 5573, and onActivityResult sends the click message when that
 * code comes back.
 */
package com.renbevo.plugins;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.plus.PlusOneButton;
import com.taltano.slots.android.free.R;
import com.unity3d.player.UnityPlayer;

public class GooglePlusOnePlugin extends UnityPlugin {

	// singleton ( static instance )
	private static GooglePlusOnePlugin instance;
	// default
	private String gameObjectName = "RatingsFlow";

	private GooglePlusOnePlugin() {
		TAG = "GooglePlusOnePlugin";
	}

	public static GooglePlusOnePlugin instance() {
		// check to see if we're already instantiated
		if (instance == null) {
			instance = new GooglePlusOnePlugin();
		}
		return instance;
	}

	public void show(final String plusUrl) {
		Log.i(TAG, "show(" + plusUrl + ")");

		final View googlePlusOneView = unityActivity.getLayoutInflater().inflate(
				R.layout.google_plus_one, null);

		// pairs nicely with line below:
		final UnityPlayer uPlayer = unityPlayer;
		// The tag is how hide finds this view later without keeping a reference to it.
		googlePlusOneView.setTag("googlePlusOneView");

		unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				uPlayer.addView(googlePlusOneView);
				Button mCancelPlusOneButton = (Button) unityActivity
						.findViewById(R.id.cancelPlusOneButton);
				mCancelPlusOneButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i(TAG, v.getId() + "!");

						UnityPlayer.UnitySendMessage(gameObjectName, "CanceledGooglePlusOne", "");
						GooglePlusOnePlugin.this.hide();
					}
				});
				PlusOneButton mPlusOneButton = (PlusOneButton) unityActivity
						.findViewById(R.id.plus_one_button);
				String plusUrlSub = plusUrl.replace("market://",
						"https://market.android.com/");
				
				Log.i(TAG, plusUrl+" expanded to "+plusUrlSub);
				
				mPlusOneButton.initialize(plusUrlSub, 0);
				mPlusOneButton
						.setOnPlusOneClickListener(new PlusOneButton.OnPlusOneClickListener() {

							@Override
							public void onPlusOneClick(Intent intent) {
								Log.i(TAG, "onPlusOneClick!!!");

								// A null intent counts as an immediate click and is reported at
								// once. Otherwise the overlay is hidden and the report waits for
								// onActivityResult.
								if (intent == null) {
									UnityPlayer.UnitySendMessage(gameObjectName,
											"ClickedGooglePlusOne", "");
									GooglePlusOnePlugin.this.hide();

								} else {
									// the result is reported through onActivityResult
									unityActivity.startActivityForResult(intent, 5573);
									GooglePlusOnePlugin.this.hide();
								}

							}
						});
			}
		});

	}

	public void hide() {
		// The view is looked up at call time from the player's view hierarchy by the tag set in
		// show.
		final View googlePlusOneView = unityPlayer.getView()
				.findViewWithTag("googlePlusOneView");

		unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				unityPlayer.removeView(googlePlusOneView);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult!!!");
		// Only 5573, the code used in show, triggers the message; resultCode and data are ignored,
		// so it is sent whatever the outcome.
		if (requestCode == 5573) {
			UnityPlayer.UnitySendMessage(gameObjectName, "ClickedGooglePlusOne", "");
		}
	}
}
