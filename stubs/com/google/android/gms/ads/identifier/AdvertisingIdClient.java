// Stand-in for Google Play services' advertising-ID client, which needs the Play
// services app signed by Google: the device's advertising id is a random UUID made once.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {

	private static String deviceAdId;

	public static class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/**
	 * There is no thread check here, unlike Play services, which throws on the main thread.
	 */
	public static synchronized Info getAdvertisingIdInfo(Context context) {
		if (deviceAdId == null) {
			deviceAdId = UUID.randomUUID().toString();
		}
		return new Info(deviceAdId);
	}
}
