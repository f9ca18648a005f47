/*
 * Checks three DeviceProperties behaviours: low-memory reports sent to the game on resume and
 * throttled by a saved report time, the locale tag built from the default locale, and the root
 * check read from the build tags. Reports are counted in the Unity log lines that ShadowLog
 * captures.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renbevo.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

public class DevicePropertiesTest extends AppTestBase {

	/**
	 * Counts OnLowMemory messages to NativeCallbacks in the Unity log, whatever their argument.
	 */
	private int lowMemoryReports() {
		int reports = 0;
		for (String message : unityMessages()) {
			if (message.startsWith("UnitySendMessage(NativeCallbacks, OnLowMemory, ")) {
				reports++;
			}
		}
		return reports;
	}

	@Test
	public void lowMemoryIsReportedOnResumeAtMostOnceADay() {
		// the JVM's heap cannot be filled safely: lower the 80% threshold instead
		ReflectionHelpers.setField(DeviceProperties.instance(), "memoryThreshold", 0.0);

		controller.pause().resume();
		controller.pause().resume();
		// Two resumes, one report: the second falls within the throttle window of the first.
		assertEquals(1, lowMemoryReports());

		// Overwriting the saved report time lets the next resume report again.
		app.getSharedPreferences("deviceproperties", Context.MODE_PRIVATE).edit()
				.putLong("lastreportdate", System.currentTimeMillis() - 1).commit();
		controller.pause().resume();
		assertEquals(2, lowMemoryReports());
	}

	@Test
	public void theLocaleHasTheCountryOnlyWhenThereIsOne() {
		Locale.setDefault(new Locale("pt", "BR"));
		// A locale with a country gives language-country, here pt-BR.
		assertEquals("pt-BR", DeviceProperties.instance().getLocaleFromDevice());
		Locale.setDefault(new Locale("pt"));
		// Without a country only the bare language is returned.
		assertEquals("pt", DeviceProperties.instance().getLocaleFromDevice());
	}

	@Test
	public void testKeysMeanARootedDevice() {
		ShadowBuild.setTags("test-keys");
		assertTrue(DeviceProperties.instance().isDeviceRooted());
		ShadowBuild.setTags("release-keys");
		assertFalse(DeviceProperties.instance().isDeviceRooted());
	}
}
