// Stand-in for Google Play services' GCM client (registration goes through the Play
// services app to Google's servers): the registration id is made here, the same one
// for the same app and senders.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("no sender id");
		}
		return UUID.nameUUIDFromBytes((context.getPackageName() + Arrays.toString(senderIds)).getBytes()).toString();
	}
}
