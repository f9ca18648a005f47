// Stand-in for Facebook SDK 3's Graph request (Facebook's servers cannot be reached):
// the custom audience third party id is an id made here for the app id, answered
// on the main thread as the real request does.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final GraphObject answer;
	private final Callback callback;

	private Request(GraphObject answer, Callback callback) {
		this.answer = answer;
		this.callback = callback;
	}

	// the callers have no session: they pass null
	public static Request newCustomAudienceThirdPartyIdRequest(Object session, Context context, String applicationId, Callback callback) {
		GraphObject answer = null;
		if (applicationId != null && applicationId.length() > 0) {
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("custom_audience_third_party_id",
					UUID.nameUUIDFromBytes((context.getPackageName() + "/" + applicationId).getBytes()).toString());
			answer = new GraphObject(properties);
		}
		return new Request(answer, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(new Response(answer));
			}
		});
	}
}
