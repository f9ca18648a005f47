/*
 * On creation, reads a push sender id from string resources. When the id is not empty, it
 * registers with Google Cloud Messaging on a background thread and stores the registration id,
 * which getRegid returns.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.taltano.slots.android.free.R;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class HelpshiftPlugin extends UnityPlugin {

	private static HelpshiftPlugin instance;
	String regid;
	private static boolean initialized;
	String senderId;
	private Context theContext;

	protected static String TAG = "GB: HelpshiftPlugin";

	public static HelpshiftPlugin instance() {
		// check to see if we're already instantiated
		if (instance == null) {
			instance = new HelpshiftPlugin();
		}
		return instance;
	}

	public String getRegid() {
		return regid;
	}

	private HelpshiftPlugin() {

	}

	@Override
	public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
		Log.i(TAG, "onCreate!");
		super.onCreate(unityActivity, unityPlayer);
		// The context is stored before the background task starts, because that task reads
		// theContext.
		instance.setTheContext(getRootContext());
		senderId = unityActivity.getResources().getString(R.string.com_helpshift_push_gcm_sender_id);
		Log.i(TAG, "onCreate - senderId > " + senderId);
		if (!senderId.equals("")) {
			initialized = true;
			new AsyncTask<Void, Void, String>() {
				protected String doInBackground(Void... params) {
					try {
						// regid stays null until this returns, and it also stays null when
						// registration throws, so getRegid can return null.
						regid = GoogleCloudMessaging.getInstance(theContext).register(senderId);
					} catch (IOException e) {
						Log.i(TAG, "GCM registration failed: " + e.getMessage());
					}
					return regid;
				}
			}.execute();
		}
	}

	private void setTheContext(Context ctx) {
		theContext = ctx;
	}
}
