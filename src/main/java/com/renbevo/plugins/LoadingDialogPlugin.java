/*
 * Shows a loading overlay over the Unity view with a button that earns credits per tap, capped by
 * a stored total that locks tapping for eight hours. onCreate loads the stored total and lock time
 * from shared preferences and adds the inflated layout on the UI thread. It also starts the
 * spinner and shows either the reward text or a countdown. While unlocked, taps reach addCredits
 * through onClick. getTaps returns the session total and freezes further taps, and hide removes
 * the overlay.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prime31.InAppBilling.R;
import com.unity3d.player.UnityPlayer;

import java.text.DecimalFormat;
import java.util.Calendar;

public class LoadingDialogPlugin extends UnityPlugin {

	private static LoadingDialogPlugin instance;
	private String gameObjectName = "NativeCallbacks";

	AnimationDrawable animacion;
	
	private SharedPreferences sharedpreferences;
	/**
	 * Credits earned this session; returned by getTaps and never saved.
	 */
	private int userTaps = 0;
	/**
	 * Running total kept in preferences under NUM_OF_TAPS_KEY across sessions and compared with
	 * limitOfCredits to trigger the lock.
	 */
	private int creditsFromTaps = 0;
	/**
	 * Lock start in epoch milliseconds, set only by isLocked when a lock is still active, and used
	 * for the countdown in onCreate.
	 */
	private long millis = 0;
	private boolean hidden = false;
	/**
	 * Set by getTaps; once true, addCredits ignores taps.
	 */
	private boolean claimed = false;
	private boolean tapLocked = false;
	private int credits = 1;
	private int limitOfCredits = 500;
	private boolean hideForThisGame = false;
	
	
	public final String TAPS_PREFERENCES = "tap4CreditsPrefs";
	public final String NUM_OF_TAPS_KEY = "creditsFromTaps";
	public final String TIME_TAPS_LOCKED = "timeTapsLocked";
	
	private LoadingDialogPlugin() {
		TAG = "LoadingDialog";
	}
	
	public static LoadingDialogPlugin instance() {

		if (instance == null) {
			instance = new LoadingDialogPlugin();
		}

		return instance;
	}
	
	@Override
	public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
		super.onCreate(unityActivity, unityPlayer);
		
		//Shared preferences
		sharedpreferences = getRootContext().getSharedPreferences(TAPS_PREFERENCES, Context.MODE_PRIVATE);
		
		creditsFromTaps = sharedpreferences.getInt(NUM_OF_TAPS_KEY, 0); 		
		tapLocked = isLocked();

		// The tag lets hide find this view later; addView is posted to the UI thread because view
		// changes must run there.
		final View loadingDialogView = unityActivity.getLayoutInflater().inflate(R.layout.activity_main, null);
		final UnityPlayer uPlayer = unityPlayer;

		loadingDialogView.setTag("loadingDialogView");
		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				uPlayer.addView(loadingDialogView);
			}
		});

		ImageView imageView = (ImageView) unityActivity.findViewById(com.taltano.slots.android.free.R.id.imageView);
	    // The image's drawable is cast to AnimationDrawable and started in a post so it runs on
	    // the view's thread.
	    animacion = (AnimationDrawable) imageView.getDrawable();
	    imageView.post(new Runnable() {      
	        public void run() {
	            animacion.start();
	        }
	    });

		TextView tv = (TextView)unityActivity.findViewById(com.taltano.slots.android.free.R.id.helpTextView);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView rewardText = (TextView)unityActivity.findViewById(com.taltano.slots.android.free.R.id.rewardText);
		String tap = unityActivity.getResources().getString(com.taltano.slots.android.free.R.string.loading_credits);
		
		if(tapLocked)
		{
			Button tapButton = (Button)unityActivity.findViewById(com.taltano.slots.android.free.R.id.tap);
			tapButton.setVisibility(Button.INVISIBLE);		
			
			DecimalFormat formatter = new DecimalFormat("00"); 
			
			// Countdown to the end of the lock: for a lock set two hours ago, diff is 21,600,000
			// ms, giving 6, 0 and 0 and the text 6:00:00.
			long unlockTime = millis + 8*3600000;
			long now = Calendar.getInstance().getTimeInMillis();
			
			long diff = unlockTime-now;

			long resS = (diff / 1000) % 60 ;
			long resM = (diff / (60*1000)) % 60;
			long resH = diff / (3600 * 1000);
			
			rewardText.setText("All Tapped Out: \nGet More in " + resH  + ":" + formatter.format(resM) + ":" + formatter.format(resS) + " hrs");
				
		}else{
			
			// The string resource is a format pattern that receives the session tap count.
			rewardText.setText(String.format(tap, userTaps));			
		}

		//Tap rewards are hidden on Amazon devices or when disabled for this game
		if(shouldHide())
		{
			try{
				rewardText.setVisibility(View.INVISIBLE);
				Button tapButton = (Button)unityActivity.findViewById(com.taltano.slots.android.free.R.id.tap);
				tapButton.setVisibility(Button.INVISIBLE);
			}catch(Exception e){}
		}
	}

	private boolean shouldHide(){
		return Build.MANUFACTURER.equals("Amazon") || hideForThisGame;
	}

	public void hide() {
		if(! hidden) {
			// Only the first call removes the tagged overlay; the hidden flag makes later calls
			// no-ops and also stops addCredits.
			final View loadingDialogView = unityPlayer.getView().findViewWithTag("loadingDialogView");
			unityActivity.runOnUiThread(new Runnable() {
				public void run() {
					unityPlayer.removeView(loadingDialogView);
				}
			});

			hidden = true;
		}
	}
	
	public String getTaps()
	{
		claimed = true;

		unityActivity.runOnUiThread(new Runnable() {
			public void run() {
				Button tapButton = (Button)unityActivity.findViewById(com.taltano.slots.android.free.R.id.tap);

				if(tapButton != null)
				{
					tapButton.setVisibility(Button.INVISIBLE);		
				}				
			}
		});

		return userTaps + "";
	}
	
	
	public void addCredits()
	{
		if(!hidden && !claimed)
		{		
			TextView rewardText = (TextView)unityActivity.findViewById(com.taltano.slots.android.free.R.id.rewardText);
			String tap = unityActivity.getResources().getString(com.taltano.slots.android.free.R.string.loading_credits);
					
			SharedPreferences.Editor editor = sharedpreferences.edit();
				
			// Worked case: at a stored 500 one more tap makes 501. The next tap takes this branch
			// instead, which resets the stored count to 0, saves the lock time and hides the
			// button.
			if(creditsFromTaps > limitOfCredits)
			{				
				Button tapButton = (Button)unityActivity.findViewById(com.taltano.slots.android.free.R.id.tap);
				tapButton.setVisibility(Button.INVISIBLE);		
				
				editor.putInt(NUM_OF_TAPS_KEY, 0);
				editor.putString(TIME_TAPS_LOCKED, Calendar.getInstance().getTimeInMillis() + "");
				editor.commit();
				
				tapLocked = true;
				
				DecimalFormat formatter = new DecimalFormat("00"); 
				
				// unlockTime is built from the current time, so the text shows close to the full
				// eight hours, 8:00:00 or 7:59:59.
				long unlockTime = Calendar.getInstance().getTimeInMillis() + 8*3600000;
				long now = Calendar.getInstance().getTimeInMillis();

				long diff = unlockTime-now;

				long resS = (diff / 1000) % 60 ;
				long resM = (diff / (60*1000)) % 60;
				long resH = diff / (3600 * 1000);
				
				rewardText.setText("All Tapped Out: \nGet More in " + resH  + ":" + formatter.format(resM) + ":" + formatter.format(resS) + " hrs");	
				
			}else{
				// Each unlocked tap adds credits (1) to both the session count and the stored
				// total, which is committed at once.
				userTaps += credits;
				saveTapCredits(editor);			
				rewardText.setText(String.format(tap, userTaps));
			}			
		}
	}
	
	private void saveTapCredits(SharedPreferences.Editor editor)
	{
		creditsFromTaps += credits;
		editor.putInt(NUM_OF_TAPS_KEY, creditsFromTaps);
		editor.commit();			
	}
	
		
	public boolean isLocked()
	{
		long oldTime = 0;
		long diffSeconds = 0;
		boolean locked = false;
				
		// The lock time is stored as a decimal string, and with none stored nothing is locked. A
		// lock under 8 * 3600 seconds old is active and its start goes into millis; an older one
		// is ignored.
		String time = sharedpreferences.getString(TIME_TAPS_LOCKED, null);
						
		if(time != null)
		{
			oldTime = Long.parseLong(time);		
			
			diffSeconds = (Calendar.getInstance().getTimeInMillis() - oldTime) / 1000;
			
			if( diffSeconds < 8*3600)
			{
				millis = oldTime;
				locked = true;
			}
		}

		return locked;
	}
	
	@Override
	public void onClick(View v) {
		// Only the tap button is handled, and its clicks are dropped while tapLocked is set.
		switch (v.getId()) {
			case com.taltano.slots.android.free.R.id.tap:
		
			if(!tapLocked)
			{
				addCredits();
			}
				break;
		}
	}		
	
}
