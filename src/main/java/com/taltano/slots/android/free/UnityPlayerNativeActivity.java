/*
 * Launcher activity that builds a UnityPlayer as its entire content view and then forwards each
 * lifecycle callback, activity result, new intent and overlay click to the ActivityHelper
 * singleton. Every forward runs after the matching super call. onCreate also records when the
 * activity was created, for readers of getInitTime.
 */
package com.taltano.slots.android.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renbevo.helpers.ActivityHelper;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerNativeActivity extends Activity {

	protected UnityPlayer mUnityPlayer;
	/**
	 * Wall-clock milliseconds taken at the start of onCreate, before the player is built.
	 */
	private long initTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTime = System.currentTimeMillis();

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// the plugins find their views through this activity: the content view comes first
		ActivityHelper.instance().init(this, mUnityPlayer);
	}

	public long getInitTime() {
		return initTime;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.instance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.instance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityHelper.instance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityHelper.instance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityHelper.instance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityHelper.instance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent, as ActivityHelperTest checks with
		// assertSame, so later reads see the latest launch data rather than the first.
		setIntent(intent);
		ActivityHelper.instance().onNewIntent(intent);
	}

	// the loading overlay's tap button names this with android:onClick
	public void onClick(View v) {
		ActivityHelper.instance().onClick(v);
	}
}
