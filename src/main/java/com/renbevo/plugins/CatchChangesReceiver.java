/*
 * Static slots that the calendar flow fills with a machine name and its release-day milliseconds.
 */
package com.renbevo.plugins;

public class CatchChangesReceiver {

	public static String MACHINE_NAME;
	public static long RELEASE_DATE;
}
