/*
 * Fetches the Google advertising ID on a background task when the plugin is created and exposes it
 * through getGoogleAdId. Until that task finishes, or if the lookup throws, the stored ID is an
 * empty string.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

public class AdIdPlugin extends UnityPlugin{

    private static AdIdPlugin instance;

    private String 	google_ad_id;

    private AdIdPlugin() {
        this.google_ad_id = "";

        TAG = "AdIdPlugin";
    }

    public static AdIdPlugin instance() {
        if (instance == null) {
            instance = new AdIdPlugin();
        }
        return instance;
    }

    public void onCreate(Activity activity, UnityPlayer unity) {	
        super.onCreate(activity, unity);

        AsyncTask<Void, Void, String> asyncTask = 
                new AsyncTask<Void, Void, String>()
                {
                    public String doInBackground(Void... params)
                    {

                        try
                        {
                            // getAdvertisingIdInfo blocks while it queries Google Play services,
                            // which is why it runs in doInBackground.
                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getRootContext());
                            // This is written on the background thread while getGoogleAdId may be
                            // read elsewhere, so callers can still see "" after onCreate returns.
                            google_ad_id = adInfo.getId(); 
                        }
                        catch (Exception e) 
                        {

                            Log.i("2jhtw34m","There was an error retrieving the google ad id.");

                        }
                        // The returned string only feeds onPostExecute, which logs completion on
                        // the main thread.
                        return "done";
                    }
                    protected void onPostExecute(String msg) 
                    {
                        Log.i(TAG,"Done getting the Id");
                    }
                }; 

        asyncTask.execute(null, null, null);
    }

    public String getGoogleAdId()
    {
        return this.google_ad_id;
    }
}
