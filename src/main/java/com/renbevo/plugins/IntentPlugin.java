/*
 * Opens other apps from Unity. It can send a share to a chosen app's send activity, or open the
 * calendar's event editor filled from stored values. Callers store the event with calendarParams
 * and then call showIntent with a Network name. startActivity then builds either the calendar edit
 * intent from those fields or an explicit ACTION_SEND intent with text and an optional file. Both
 * the installed check and the target activity come from one query of ACTION_SEND handlers for any
 * MIME type. The shared instance comes from instance(), and onCreate must set unityActivity before
 * any query or launch.
 */
package com.renbevo.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class IntentPlugin extends UnityPlugin {

    public enum Network {
        TWITTER,
        GOOGLE_PLUS,
        CALENDAR
    }

	// vars cal
	private String title = "";
	private String description = "";
	private String beginTime = "";
	private String endTime = "";
	private String machineName;
	/**
	 * beginTime and endTime must be two-digit month, two-digit day and four-digit year, separated
	 * by slashes; parsed values are midnight in the device's default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" );
	// end vars cal

    private static IntentPlugin instance;

	/**
	 * Only stores the event data; the dates are first parsed in startActivity, so with the empty
	 * defaults the parse fails and no editor opens.
	 */
	public void calendarParams(String title, String description, String beginTime, String endTime, String machineName){
		
		this.title = title;
		this.description = description;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.machineName = machineName;
	}
    /*
     * Shows the Intent for the given network.
     * Var network is a String based in IntentPlugin.Network.
     * A missing image file is ignored.
     * */

    public void showIntent(String network, String text, String img) {
        File file = null;
        try {

            Log.i(TAG, "showIntent <network: " + network + ", text:" + text + ", img:" + img + " >");

            if (network != null) {
                // A null path means no attachment; a path to a missing file is logged and dropped,
                // so the share still goes out with text only.
                file = img == null ? null : new File(img);

                if (file != null && !file.exists()) {
                    Log.i(TAG, "File doesn't exists <" + img + ">");
                    file = null;
                }

                // Call the respective network
                IntentPlugin.Network socialNetwork = IntentPlugin.Network.valueOf(network);
                // valueOf above throws for names outside the enum, which the catch logs. Twitter
                // is used only when a matching send activity exists; GOOGLE_PLUS matches neither
                // branch and does nothing.
                if (socialNetwork == IntentPlugin.Network.TWITTER && isTwitterInstalled()) {
                    showTwitterIntent(text, file);
                }
				if(socialNetwork == IntentPlugin.Network.CALENDAR){
					// The calendar path ignores text and file; the editor is filled from the
					// fields stored by calendarParams.
					showCalendarIntent(text, file);
				}
            }

        } catch (Exception ex) {
            Log.i(TAG, ex.toString());
        }
    }

    /*
     * Twitter
     **/

    public boolean isTwitterInstalled() {
        return isPackageInstalled(getPackageName(Network.TWITTER));
    }
    /*
     * Calendar
     **/

    public boolean isCalendarInstalled() {
        return isPackageInstalled(getPackageName(Network.CALENDAR));
    }

    private String getPackageName(Network network) {
        return network == Network.TWITTER ? "com.twitter.android" :
				network == Network.CALENDAR ? "com.android.calendar" : "";
    }

    /**
     * Returns the class name of the first ACTION_SEND handler whose package name contains the
     * network's package string (a substring test), or an empty string when none matches.
     */
    private String getActivityName(Network network) {
        String activityName = "";
        String packageName = getPackageName(network);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        List<ResolveInfo> resInfoList = unityActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            if(resolveInfo.activityInfo.packageName.contains(packageName)) {
                Log.i(TAG, "resolveInfo.activityInfo.packageName: " + resolveInfo.activityInfo.packageName);
                Log.i(TAG, "resolveInfo.activityInfo.name: " + resolveInfo.activityInfo.name);
                activityName = resolveInfo.activityInfo.name;
                break;
            }
        }
        return activityName;
    }
	
    private void showTwitterIntent(String text, File file) {
        Log.i(TAG, "begin showTwitterIntent!!");

        startActivity(text, file, getPackageName(Network.TWITTER), getActivityName(Network.TWITTER));

        Log.i(TAG, "end showTwitterIntent!!");
    }
	
	private void showCalendarIntent(String text, File file) {
        Log.i(TAG, "begin showCalendarIntent!!");

        startActivity(text, file, getPackageName(Network.CALENDAR), getActivityName(Network.CALENDAR));

        Log.i(TAG, "end showCalendarIntent!!");
    }

    private void startActivity(String text, File file, String packageName, String name) {

        // The branch is chosen by comparing package strings; for the calendar the activity name
        // passed in is not used.
        if(packageName.equals(getPackageName(Network.CALENDAR))){
            try
            {

                Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
				calendarIntent.setType("vnd.android.cursor.item/event");
				calendarIntent.putExtra("title", title);
				calendarIntent.putExtra("description", description);
				// A date not in the sdf pattern throws ParseException here, which the catch logs,
				// and the launch is abandoned.
				calendarIntent.putExtra("beginTime", sdf.parse( beginTime ).getTime() );
				calendarIntent.putExtra("endTime", sdf.parse( endTime ).getTime() );
				calendarIntent.putExtra("allDay", true);

				// The machine name and begin time in milliseconds go into CatchChangesReceiver's
				// static fields before the editor starts, so they hold the most recent calendar
				// launch.
				CatchChangesReceiver.MACHINE_NAME = machineName;
				CatchChangesReceiver.RELEASE_DATE = sdf.parse( beginTime ).getTime();

				unityActivity.startActivity(calendarIntent);


            }
            catch (Exception ex)
            {
                Log.i(TAG, ex.toString());
            }
        }else{
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");

            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            if (file != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }

			// Aims at the exact activity found by getActivityName rather than letting the system
			// offer a choice.
			shareIntent.setClassName(packageName, name);
			unityActivity.startActivity(shareIntent);
		}
    }

    // A network is installed when it has defined a Activity for this kind of intent

    private boolean isPackageInstalled(String packageName) {
        boolean isInstalled = false;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        List<ResolveInfo> resInfoList = unityActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            if(resolveInfo.activityInfo.packageName.contains(packageName)) {
                Log.i(TAG, "resolveInfo.activityInfo.packageName: " + resolveInfo.activityInfo.packageName);
                Log.i(TAG, "resolveInfo.activityInfo.name: " + resolveInfo.activityInfo.name);
                isInstalled = true;
                break;
            }
        }

        return isInstalled;
    }

    public static IntentPlugin instance() {
        if(instance == null) {
            instance = new IntentPlugin();
        }
        return instance;
    }

    private IntentPlugin() {
        TAG = "GB: [IntentPlugin]";
    }

    @Override
    public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
        super.onCreate(unityActivity, unityPlayer);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
