package com.renbevo.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class DeviceProperties extends UnityPlugin {
	private DeviceProperties() {
		TAG = "DeviceProperties";
		// "#.##" with DOWN truncates to at most two decimals, so a ratio of 0.8567 is reported as
		// "0.85" and never rounds up past the real value.
		doubleFormatter = new DecimalFormat("#.##");
		doubleFormatter.setRoundingMode(RoundingMode.DOWN);
	}

	private static DeviceProperties instance;

	public static DeviceProperties instance() {
		if (instance == null) {
			instance = new DeviceProperties();
		}
		return instance;
	}

	private double memoryThreshold = 0.80;

	private String gameObjectName = "NativeCallbacks";

	private DecimalFormat doubleFormatter;

	private int daysToReport = 1;
	private double currentSize;
	private double maxSize;
	private double usageRatio;

	@Override
	public void onCreate(Activity unityActivity, UnityPlayer unityPlayer) {
		super.onCreate(unityActivity, unityPlayer);
		// maxSize is set only here, so readUsage gives a meaningful ratio only after onCreate has
		// run.
		maxSize = Runtime.getRuntime().maxMemory();
	}

	@Override
	public void onResume() {
		readUsage();
		if (usageRatio >= memoryThreshold) {
			// check if we've reported low memory recently
			SharedPreferences prefs = unityActivity.getApplicationContext()
					.getSharedPreferences("deviceproperties", Context.MODE_PRIVATE);

			// Computed in int before widening to long: one day is 86,400,000 ms, and daysToReport
			// must stay under 25 for the product to fit.
			long nextReportIn = daysToReport * 24 * 60 * 60 * 1000; // X days in ms
			long today = System.currentTimeMillis();
			// With no stored value the default is already in the past, so the first high-usage
			// resume always reports.
			long shouldReportAfter = prefs.getLong("lastreportdate", today - nextReportIn);

			if (today >= shouldReportAfter) {
				SharedPreferences.Editor editor = prefs.edit();
				// Stores the earliest time of the next allowed report, not the date of this one,
				// despite the key name. commit() writes synchronously before the message is sent.
				editor.putLong("lastreportdate", today + nextReportIn);
				editor.commit();
				UnityPlayer.UnitySendMessage(gameObjectName, "OnLowMemory",
						doubleFormatter.format(usageRatio));
			}
		}
	}

	private void readUsage() {
		currentSize = Runtime.getRuntime().totalMemory();
		// Ratio of heap currently allocated to the heap limit, not of live objects. For example,
		// 200 MB of 256 MB gives 0.78, below the 0.80 threshold.
		usageRatio = currentSize / maxSize;
	}

	/**
	 * Gets the locale definition from the device. It is usually a language code
	 * followed by a dash followed by a country code (e.g., "en-US"); however, if
	 * only a language is set with no country, only the language is returned (e.g.,
	 * "en").
	 * 
	 * @return the locale
	 */
	public String getLocaleFromDevice() {
		// An empty country yields just the language, e.g. "en". Otherwise the result is "en-US".
		return "".equals(Locale.getDefault().getCountry())
				? Locale.getDefault().getLanguage()
				: Locale.getDefault().getLanguage() // language
						+ "-" // hyphen
						+ Locale.getDefault().getCountry(); // country
	}

	/**
	 * Returns true if the device is rooted.
	 * 
	 * @return True if the device is rooted.
	 */
	public boolean isDeviceRooted() {
		// Short-circuit order runs the cheap checks first and spawns a process only if both fail.
		return checkForBuildTags() || checkForPaths() || checkForSU();
	}

	private boolean checkForBuildTags() {
		String buildTags = Build.TAGS;
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}
		return false;
	}

	private boolean checkForPaths() {
		final String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
				"/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
				"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su" };
		for (final String path : paths) {
			if ((new File(path)).exists()) {
				return true;
			}
		}
		return false;
	}

	private boolean checkForSU() {
		Process process = null;
		try {
			// Any line of output (the path `which` prints) counts as rooted. Any failure,
			// including a missing `which`, counts as not rooted.
			process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
			final BufferedReader in = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			if (in.readLine() != null) {
				return true;
			} else {
				return false;
			}
		} catch (final Throwable t) {
			return false;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
	}
}
