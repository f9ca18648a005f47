/*
 * Receives local and push notification broadcasts, may dismiss the shown notification, and may
 * start the app's Unity player activity. onReceive stores the context and package name in fields,
 * then picks a branch by action. startUnityActivity reads those fields, so it works only after
 * onReceive has set them.
 */
package com.renbevo.plugins;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
	
	private Context context;
	private String packageName;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		this.packageName = context.getPackageName();
		// Both actions are prefixed with the app's package name, so for package p only
		// p.intent.localNotification and p.intent.pushNotification are handled; other actions are
		// ignored.
		String localNotificationAction = packageName + ".intent.localNotification";
		String pushNotificationAction = packageName + ".intent.pushNotification";
		
		String action = intent.getAction();
		if (action.equals(localNotificationAction) || action.equals(pushNotificationAction)) {
			String extraData = null;
			if (intent.hasExtra("gameData")) {
				extraData = intent.getStringExtra("gameData");
			}
			
			if (action.equals(localNotificationAction)) {
				int id = intent.getIntExtra("notificationId", 0);
				String act = intent.getStringExtra("localNotificationAction");
				String notif_type = intent.getStringExtra("notification_type");
				// With an action extra, the notification is cancelled unless its id is 0, which is
				// the default when none was sent. The app then opens only for "collect"; any other
				// action just dismisses.
				if (act != null ) {
					if (id != 0) {
						NotificationManager notifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						notifyMgr.cancel(id);
					}
					if (act.equals("collect")) {				
						startUnityActivity(extraData, notif_type);
					}
				}
				else {
					startUnityActivity(extraData, notif_type);	// if no action just launch the app
				}					
			}
			else if (action.equals(pushNotificationAction)) {
				// A push launch forwards the game data but no notification type.
				startUnityActivity(extraData, null);
			}
		}
	}
	
	private void startUnityActivity() {
		startUnityActivity(null, null);
	}

	private void startUnityActivity(String gameData, String cascaded_notification_type) {
		try {
			// Fire intent to launch activity
			Intent i = new Intent(context, Class.forName(packageName + ".UnityPlayerNativeActivity"));
			
			// A receiver's context is not an activity, so starting an activity from it needs a new
			// task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (gameData != null) {
				i.putExtra("gameData", gameData);
			}

			if (cascaded_notification_type != null) {
				i.putExtra("notification_type", cascaded_notification_type);
			}
			context.startActivity(i);
		} catch (Exception e) {
			// Failures, such as the activity class not being found by name, are only logged.
			Log.w("NotificationReceiver", "Exception found " + e.toString() + " :: "+e.getStackTrace());
		}
	}
}
