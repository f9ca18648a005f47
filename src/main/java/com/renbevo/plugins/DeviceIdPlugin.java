/*
 * Lazily creates and returns the single DeviceIdPlugin; its private constructor sets the inherited
 * TAG.
 */
package com.renbevo.plugins;

public class DeviceIdPlugin extends UnityPlugin {

	private static DeviceIdPlugin instance;

	private DeviceIdPlugin() {
		TAG = "DeviceIdPlugin";
	}

	public static DeviceIdPlugin instance() {
		if (instance == null) {
			instance = new DeviceIdPlugin();
		}
		return instance;
	}
}
