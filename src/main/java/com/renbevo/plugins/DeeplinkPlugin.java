/*
 * Lazily creates and returns the single DeeplinkPlugin; its private constructor sets the inherited
 * TAG.
 */
package com.renbevo.plugins;

public class DeeplinkPlugin extends UnityPlugin {

	private static DeeplinkPlugin instance;

	private DeeplinkPlugin() {
		TAG = "DeeplinkPlugin";
	}

	public static DeeplinkPlugin instance() {
		if (instance == null) {
			instance = new DeeplinkPlugin();
		}
		return instance;
	}
}
