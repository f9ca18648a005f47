/*
 * Starts the AdX tracking SDK with the application context when the plugin is created. It then
 * offers calls that report events and pass the install referral back to Unity.
 */
package com.renbevo.plugins;

import android.app.Activity;

import com.AdX.tag.AdXConnect;
import com.unity3d.player.UnityPlayer;

public class AdxPlugin extends UnityPlugin {

    private static AdxPlugin instance;

    private String gameObjectName = "GAME_OBJECT_NAME";

    private AdxPlugin() {

        TAG = "AdxPlugin";
    }

    public static AdxPlugin instance() {
        if (instance == null) {
            instance = new AdxPlugin();
        }

        return instance;
    }

    public void onCreate(Activity activity, UnityPlayer unity) {
        super.onCreate(activity, unity);

        AdXConnect.getAdXConnectInstance(
                activity.getApplicationContext(),
                false, 2);
    }

    /**
     * Dereferences unityActivity directly, so it must already be set on the base class before this
     * is called.
     */
    public void sendEvent(String event, String revenue, String currency) {
        AdXConnect.getAdXConnectEventInstance(unityActivity.getApplicationContext(), event, revenue, currency);
    }

    public void getReferral() {
        String referral = AdXConnect.getAdXReferral(unityActivity.getApplicationContext(),
                5);

        // A null referral is sent as an empty string, so the Unity callback OnAdxReferral always
        // gets a non-null message.
        if (referral == null)
            referral = "";

        UnityPlayer.UnitySendMessage(gameObjectName, "OnAdxReferral", referral);
    }

}
