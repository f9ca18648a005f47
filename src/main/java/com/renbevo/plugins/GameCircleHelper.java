/*
 * Loads an API key from the asset file api_key.txt on the first call and caches it in the
 * singleton. Every later call returns the cached value.
 */
package com.renbevo.plugins;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GameCircleHelper extends UnityPlugin {
	// singleton, static instance var
	private static GameCircleHelper instance;
	private boolean read = false;
	private String apiKey = "TODO-SET-THIS";

	private GameCircleHelper() {
		TAG = "GameCircleHelper";
	}

	public static GameCircleHelper instance() {
		// this method ensures that only one instance of GameCircleHelper ever exists:
		if (instance == null) {
			instance = new GameCircleHelper();
		}
		return instance;
	}

	public String getGameCircleApiKey() {
		if (read) {
			return apiKey;
		}
		String result = apiKey;
		InputStream is;
		try {
			is = unityActivity.getApplicationContext().getAssets().open("api_key.txt");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			try {
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();
				// Lines are joined with no separator, so line breaks are dropped; a file holding
				// "ab" and "cd" on two lines yields "abcd".
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}
				result = sb.toString();
			} finally {
				br.close();
			}
		} catch (IOException ioex) {
			// On failure, result still holds the previous apiKey. read is set anyway, so the asset
			// is never tried again.
			Log.i(TAG, ioex.toString());
		}
		apiKey = result;
		read = true;
		Log.i(TAG, "apiKey loaded");
		return apiKey;

	}
}
