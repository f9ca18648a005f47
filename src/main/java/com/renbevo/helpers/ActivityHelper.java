/*
 * Fans Android activity lifecycle events out to a fixed list of plugin singletons, so the hosting
 * activity has only one object to forward calls to. The single instance builds that list once, in
 * its constructor. init then records the device locale tag in the app's private preferences and
 * calls onCreate on every plugin. Each later lifecycle method walks the same list in registration
 * order. init has to run first, since plugins get the activity and player only through onCreate.
 */
package com.renbevo.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.renbevo.plugins.AccountInfoPlugin;
import com.renbevo.plugins.AdIdPlugin;
import com.renbevo.plugins.AdxPlugin;
import com.renbevo.plugins.AmplitudeExtensionPlugin;
import com.renbevo.plugins.AppIndexingPlugin;
import com.renbevo.plugins.AppRaterPlugin;
import com.renbevo.plugins.DeeplinkPlugin;
import com.renbevo.plugins.DeviceIdPlugin;
import com.renbevo.plugins.DeviceProperties;
import com.renbevo.plugins.FacebookPlugin;
import com.renbevo.plugins.GameCircleHelper;
import com.renbevo.plugins.GoogleAnalyticsPlugin;
import com.renbevo.plugins.GooglePlusOnePlugin;
import com.renbevo.plugins.HelpshiftPlugin;
import com.renbevo.plugins.InstalledAppsPlugin;
import com.renbevo.plugins.IntentPlugin;
import com.renbevo.plugins.LoadingDialogPlugin;
import com.renbevo.plugins.LocalNotificationsPlugin;
import com.renbevo.plugins.PinterestPlugin;
import com.renbevo.plugins.UnityPlugin;
import com.renbevo.plugins.contacts.ContactsPlugin;
import com.renbevo.plugins.webview.WebviewPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityHelper {	

    public static String TAG = "ActivityHelper";
    private String gameObjectName = "GAME_OBJECT_NAME"; 

    private ArrayList<UnityPlugin> plugins;

    private Activity unityActivity;	
    private UnityPlayer unityPlayer;   

    private static ActivityHelper instance;
    /**
     * Lazily creates the one shared helper; the plugin list is built only during that first call.
     */
    public static ActivityHelper instance() {
        if (instance == null)
            instance = new ActivityHelper();
        return instance;
    }

    private ActivityHelper() {
        // The order of the addPlugin calls below is the order in which each plugin sees every
        // lifecycle event, because each dispatch loop walks this list front to back.
        plugins = new ArrayList<UnityPlugin>();

        // Add plugins here.
        addPlugin(PinterestPlugin.instance());
        addPlugin(LocalNotificationsPlugin.instance());
        addPlugin(LoadingDialogPlugin.instance());
        addPlugin(IntentPlugin.instance());
        addPlugin(InstalledAppsPlugin.instance());
        addPlugin(HelpshiftPlugin.instance());
        addPlugin(GooglePlusOnePlugin.instance());
        addPlugin(GoogleAnalyticsPlugin.instance());
        addPlugin(DeviceProperties.instance());
        addPlugin(AccountInfoPlugin.instance());
        addPlugin(AdIdPlugin.instance());
        addPlugin(DeviceIdPlugin.instance());
        addPlugin(DeeplinkPlugin.instance());        
        addPlugin(ContactsPlugin.instance());
        addPlugin(AppRaterPlugin.instance());
        addPlugin(AppIndexingPlugin.instance());
        addPlugin(AmplitudeExtensionPlugin.instance());
        addPlugin(WebviewPlugin.instance());
        addPlugin(FacebookPlugin.instance());
        addPlugin(AdxPlugin.instance());
        addPlugin(GameCircleHelper.instance());
    }

    public void init(Activity activity, UnityPlayer player) {
        this.unityActivity = activity;
        //Bind locale
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        // An empty country keeps the bare language code: language "en" with country "US" becomes
        // "en-US", while "en" with no country stays "en".
        if (!country.equals("")) {
            language = language +"-"+country;
        }

        final SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE); 
        // The default of a single space differs from any tag built above, so a missing entry is
        // written on the first run.
        String SavedLocale = prefs.getString("i18n", " ");

        // Writes only when the stored tag differs, and commit() saves synchronously before any
        // plugin's onCreate runs.
        if (!language.equals(SavedLocale))
        {	
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("i18n", language);
            editor.commit();		
        }
        // Plugins receive the activity and player here, so any plugin method that uses them
        // depends on this loop having run.
        for (UnityPlugin plugin : plugins) {
            plugin.onCreate(unityActivity, player);
        }
    }

    /**
     * Passes the same view to every plugin in registration order.
     */
    public void onClick(View v){
        for (UnityPlugin plugin : plugins) {
            plugin.onClick(v);
        }
    }

    public void onDestroy() {
            for (UnityPlugin plugin : plugins) {
                plugin.onDestroy();
            }
    }

    public void onPause() {
            for (UnityPlugin plugin : plugins) {
                plugin.onPause();
            }
    }

    public void onResume() {
            for (UnityPlugin plugin : plugins) {
                plugin.onResume();
            }
    }

    public void onStart() {
            for (UnityPlugin plugin : plugins) {
                plugin.onStart();
            }
    }

    public void onStop() {
            for (UnityPlugin plugin : plugins) {
                plugin.onStop();
            }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (UnityPlugin plugin : plugins) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
    }

    public void onNewIntent(Intent intent) {
            for (UnityPlugin plugin : plugins) {
                plugin.onNewIntent(intent);
            }
    }

    /**
     * Appends without checking for duplicates, so a plugin added twice receives every event twice.
     */
    public void addPlugin(UnityPlugin plugin) {
        plugins.add(plugin);
    }
}
