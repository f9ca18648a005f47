/*
 * Lazily creates and returns the single AppIndexingPlugin, whose private constructor sets the
 * inherited TAG.
 */
package com.renbevo.plugins;

public class AppIndexingPlugin extends UnityPlugin {

	private static AppIndexingPlugin instance;

	private AppIndexingPlugin() {
		TAG = "AppIndexingPlugin";
	}

	public static AppIndexingPlugin instance() {
		if (instance == null) {
			instance = new AppIndexingPlugin();
		}
		return instance;
	}
}
