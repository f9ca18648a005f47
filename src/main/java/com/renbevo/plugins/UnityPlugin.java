/*
 * Base class for native plugins driven by the Unity activity. onCreate stores the activity and
 * player that subclasses use and works out the HD flag. The other lifecycle hooks do nothing
 * unless a subclass overrides them.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class UnityPlugin {

	protected String TAG;
	protected Activity unityActivity;			
	protected UnityPlayer unityPlayer;
		
	protected UnityPlugin() {
		TAG = "UnityPlugin";
	}

	protected boolean hd = false;
	
	public void onCreate(Activity a, UnityPlayer up) {
		unityActivity = a;
		unityPlayer = up;
		Log.i(TAG, getClass().getSimpleName() + " created");

		determineHD();
	}
	
	public void onDestroy() {}
	
	public void onPause() {}
	
	public void onResume() {}
	
	public void onClick(View v) {}
	
	public void onStart() {}
	
	public void onStop() {}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onNewIntent(Intent intent) {}

	private void determineHD()
	{
	   String name = unityActivity.getClass().getPackage().getName();
	   // An activity in package a.b.hd sets hd to true; a.b.hdx or a.hd.b leaves it false.
	   hd = name.endsWith(".hd");
	}
	
	public boolean isHD()
	{
	   return hd;
	}

	protected Context getRootContext() {
		Activity rootParentActivity = null;

		if (unityActivity == null) {
			Log.w(TAG, "UnityActivity is null, can't getRootContext()");
		} else {
			rootParentActivity = unityActivity;
			// Follows the parent chain up to the topmost activity. Returns null when onCreate has
			// not stored an activity.
			while (rootParentActivity.getParent() != null) {
				rootParentActivity = rootParentActivity.getParent();
			}
		}

		return rootParentActivity;
	}
}
