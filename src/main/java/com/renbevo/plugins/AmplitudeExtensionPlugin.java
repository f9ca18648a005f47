/*
 * Wraps Amplitude event tracking. init starts the SDK with a key and user ID, and the activity's
 * pause and resume end and start sessions. The activity saved by onCreate gates pause, resume and
 * flush, so they do nothing before the plugin is created.
 */
package com.renbevo.plugins;

import android.app.Activity;

import com.amplitude.api.Amplitude;
import com.unity3d.player.UnityPlayer;

public class AmplitudeExtensionPlugin extends UnityPlugin {

    //amplitude event tracking for android
    private static AmplitudeExtensionPlugin instance;

    protected static String TAG = "AmplitudeExtensionPlugin";

    private Activity mainActivity;

    public static AmplitudeExtensionPlugin instance() {
        if (instance == null)
            instance = new AmplitudeExtensionPlugin();
        return instance;
    }

    private AmplitudeExtensionPlugin() {}

    public void onCreate(Activity activity, UnityPlayer player) {
        super.onCreate(activity, player);
        mainActivity = activity;
    }

    /**
     * Must follow onCreate, because mainActivity is passed straight to initialize.
     */
    public void init(String apiKey, String userId){
        Amplitude.initialize(mainActivity, apiKey, userId);
        Amplitude.startSession();
    }

    /**
     * Ends the session on pause; the matching startSession happens in onResume.
     */
    public void onPause(){
        if(mainActivity != null){
            Amplitude.endSession();
        }
    }

    public void onResume(){
        if(mainActivity != null){
            Amplitude.startSession();
        }
    }

    public void flush(){
         if(mainActivity != null){
            Amplitude.uploadEvents();
        }
    }
}
