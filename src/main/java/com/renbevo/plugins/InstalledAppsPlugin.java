package com.renbevo.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class InstalledAppsPlugin extends UnityPlugin {

	private static InstalledAppsPlugin instance;

	public static InstalledAppsPlugin instance() {

		// this method ensures that only one instance of InstalledAppsPlugin ever exists
		if (instance == null) {
			instance = new InstalledAppsPlugin();
		}
		return instance;
	}

	private InstalledAppsPlugin() {
		TAG = "InstalledAppsPlugin";
	}

	// ********************************************************************
	// Called after activity.onCreate()
	// ********************************************************************
	@Override
	public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
		Log.i(TAG, "InstalledAppsPlugin::onCreate");
		
		super.onCreate(unityActivity, unityPlayer);
	}

	// ********************************************************************
	// Get installed apps
	// ********************************************************************
	public boolean[] checkInstalledApps(String[] listOfGames) {
		Log.i(TAG, "InstalledAppsPlugin::getInstalledApps");

		// A fixed-size list view over the array, used only for contains and indexOf.
		List<String> packagesToCheck = Arrays.asList(listOfGames);

		Context appContext = unityActivity.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		String packageName = null;

		// The result lines up index for index with the input; for ["a","b"] with only b installed
		// it is [false, true].
		boolean[] gamesInstalledStatus = new boolean[listOfGames.length]; // missing games stay false

		// Flag 0 asks for basic ApplicationInfo with no extra metadata.
		List<ApplicationInfo> installedPackages = pm.getInstalledApplications(0);

		for (ApplicationInfo packageInfo : installedPackages) {
			packageName = packageInfo.packageName;
			boolean gameInstalled = packagesToCheck.contains(packageName);
			if (gameInstalled) {
				// indexOf returns the first match, so a name listed twice only sets its first
				// position and the later one stays false.
				int index = packagesToCheck.indexOf(packageName);
				gamesInstalledStatus[index] = true;
				Log.i(TAG, "-----> Game: " + packageName + " - installed");
			}
		}

		return gamesInstalledStatus;
	}

	// ********************************************************************
	// OPEN APP
	// ********************************************************************
	public void openApp(String packageName, String referrerMarket) {
		// Trim any leading and trailing spaces
		String trimmedName = packageName.trim();

		Context appContext = unityActivity.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();

		// Null when the package is not installed or has no launcher activity; that case falls
		// through to the store page.
		Intent intent = pm.getLaunchIntentForPackage(trimmedName);
		if (intent != null) {
			// NEW_TASK lets the other app start in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The "referal" extra reaches only an installed app; the store branch carries the
			// value in the URL instead.
			intent.putExtra("referal", referrerMarket);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			String url = "market://details?id=" + trimmedName;
			// A null or empty referrer adds nothing. Otherwise it is URL-encoded, so "src=a b" is
			// appended as "&referrer=src%3Da+b".
			if (referrerMarket != null && referrerMarket.length() > 0) {
				try {
					url = url + "&referrer=" + URLEncoder.encode(referrerMarket, "UTF-8");
				} catch (UnsupportedEncodingException uee) {
					// don't throw exception
				}
			}
			Log.i(TAG, "OpenApp market uri:" + Uri.parse(url));
			intent.setData(Uri.parse(url));
		}

		unityActivity.startActivity(intent);
	}

	// ********************************************************************
	// OPEN APP KINDLE
	// ********************************************************************
	public void openAppKindle(String packageName) {

		// Trim any leading and trailing spaces
		String trimmedName = packageName.trim();

		Context appContext = unityActivity.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();

		Intent intent = pm.getLaunchIntentForPackage(trimmedName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Store fallback with the trimmed package as the p parameter; no referrer is passed on
			// this path.
			intent.setData(Uri.parse("amzn://apps/android?p=" + trimmedName));
		}

		unityActivity.startActivity(intent);
	}
}
