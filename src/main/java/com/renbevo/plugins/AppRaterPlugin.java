/*
 * Lazily creates and returns the single AppRaterPlugin; its private constructor sets the inherited
 * TAG.
 */
package com.renbevo.plugins;

public class AppRaterPlugin extends UnityPlugin {

	private static AppRaterPlugin instance;

	private AppRaterPlugin() {
		TAG = "AppRaterPlugin";
	}

	public static AppRaterPlugin instance() {
		if (instance == null) {
			instance = new AppRaterPlugin();
		}
		return instance;
	}
}
