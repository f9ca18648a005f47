/*
 * Robolectric tests for two checks that read platform state: ModelFilter's device-model test and
 * NullHostNameVerifier's delegation. Each test sets the state it needs, and the verifier test puts
 * the platform's default back afterwards.
 */
package com.renbevo.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renbevo.plugins.NullHostNameVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class ModelFilterTest {

	@Test
	public void theFirstClassIsForAnHtcOneOnly() {
		ShadowBuild.setModel("HTC One");
		// On an HTC One the class named first is returned, String here.
		assertEquals(String.class, ModelFilter.filterActivity(new String[] {"java.lang.String", "java.lang.Integer"}));
		ShadowBuild.setModel("Pixel 8");
		// Any other model yields null, even for a valid class name.
		assertNull(ModelFilter.filterActivity(new String[] {"java.lang.String"}));
	}

	@Test
	public void nullHostNameVerifierDefersToThePlatformsVerifier() {
		// NullHostNameVerifier takes the platform's verifier when its class is first used: this test is its only user
		HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
		// The replacement accepts only one host, so one true and one false answer together show
		// the calls reach it.
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("games.example.com"));
		try {
			assertTrue(new NullHostNameVerifier().verify("games.example.com", null));
			assertFalse(new NullHostNameVerifier().verify("other.example.com", null));
		} finally {
			// Restored in finally so later tests in the same JVM see the platform verifier even
			// when an assertion fails.
			HttpsURLConnection.setDefaultHostnameVerifier(platform);
		}
	}
}
