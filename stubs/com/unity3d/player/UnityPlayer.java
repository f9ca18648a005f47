// Stand-in for Unity's player (the engine that runs the game's C# scripts), which
// this build cannot hold: the view the plugins add their overlays to, and the
// message channel to the game, which here is a log line under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Activity activity) {
		super(activity);
	}

	public View getView() {
		return this;
	}

	/**
	 * Only logs, unlike Unity, which calls the named method on that game object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
	}
}
