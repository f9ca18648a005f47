/*
 * Bridges Unity scripts to the Pin It library. pinIt opens the pin flow directly, and pinItButton
 * adds a native pin button over the Unity player; both route results through one shared listener.
 * That listener reports back through UnitySendMessage to the game object named in the latest call,
 * so a later call redirects callbacks meant for an earlier pin. Both calls use the activity and
 * player stored by onCreate, so onCreate must run first.
 */
package com.renbevo.plugins;

import android.util.Log;

import com.pinterest.pinit.PinIt;
import com.pinterest.pinit.PinItButton;
import com.pinterest.pinit.PinItListener;
import com.unity3d.player.UnityPlayer;

public class PinterestPlugin extends UnityPlugin {

	private String GAME_OBJECT_NAME = "";
	private static PinterestPlugin instance;

	// Constructor singleton
	private PinterestPlugin() {
		super();
		this.TAG = "PinterestPlugin";
	}

	/**
	 * Lazily creates the single instance on the first call; later calls return the same object
	 * along with its stored game object name.
	 */
	public static PinterestPlugin instance() {
		if (instance == null) {
			instance = new PinterestPlugin();
		}
		return instance;
	}

	public static boolean canPinIt() {
		Log.i("PinterestPlugin", "canPinIt()");
		return PinIt.meetsRequirements();
	}

	// Pin It Listener
	PinItListener _listener = new PinItListener() {
		@Override
		public void onStart() {
			super.onStart();
			Log.i(TAG, "PinItListener.onStart");
		}

		@Override
		public void onComplete(boolean completed) {
			super.onComplete(completed);
			Log.i(TAG, "PinItListener.onComplete( " + completed + " )");

			// An empty name, the initial value, means no caller asked for callbacks, so nothing is
			// sent.
			if (!"".equals(GAME_OBJECT_NAME)) {
				if (completed) {
					UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME,
							"NativeCallback", "complete");
				} else {
					UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME,
							"NativeCallback", "incomplete");
				}
			}
		}

		@Override
		public void onException(Exception e) {
			super.onException(e);

			Log.i(TAG, "PinItListener.onException:");
			Log.e(TAG, String.valueOf(e.getMessage()));

			if (!"".equals(GAME_OBJECT_NAME)) {
				// The exception message is sent as it is and may be null.
				UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "NativeCallback",
						e.getMessage());
			}
		}
	};
	
	// Display the Android Client modal
	public void pinIt(String gameObjectName, String clientId, String linkUrl, String imageUrl, String description) {
		Log.i(TAG, "pinIt( " + clientId + " , " + linkUrl + " , " + imageUrl + " , " + description + " )");

		GAME_OBJECT_NAME = gameObjectName;
		
		PinIt.setPartnerId(clientId);
		PinIt.setDebugMode(true);

		PinIt pinIt = new PinIt();

		pinIt.setImageUrl(imageUrl);
		pinIt.setUrl(linkUrl);
		pinIt.setDescription(description);

		pinIt.setListener(_listener);
		pinIt.doPinIt(unityActivity);
	}

	// Add a native button overlay
	public void pinItButton(String gameObjectName, final String clientId, final String linkUrl, final String imageUrl, final String description) {
		Log.i(TAG, "pinItButton( " + clientId + " , " + linkUrl + " , " + imageUrl + " , " + description + " )");

		GAME_OBJECT_NAME = gameObjectName;
		
        // Copies the player into a final local so the posted Runnable can use it. The button is
        // built and added inside that Runnable, on the UI thread.
        final UnityPlayer uPlayer = unityPlayer;
		unityActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PinItButton.setPartnerId(clientId);
				PinItButton.setDebugMode(true);

		        PinItButton pinIt = new PinItButton(unityActivity);

		        pinIt.setImageUrl(imageUrl);
		        pinIt.setUrl(linkUrl);
		        pinIt.setDescription(description);
		        
		        pinIt.setListener(_listener);

		        uPlayer.addView(pinIt);				
			}
		});
	}

}// class
