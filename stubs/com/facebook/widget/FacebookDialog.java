// Stand-in for Facebook SDK 3's share and message dialogs: they can be shown when the
// Facebook app (share) or Messenger (message) is installed; present() opens that app
// with the link and picture for a result, which UiLifecycleHelper reports.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String MESSENGER_PACKAGE = "com.facebook.orca";
	private static final int REQUEST_CODE = 0xface;

	public enum ShareDialogFeature { SHARE_DIALOG }

	public enum MessageDialogFeature { MESSAGE_DIALOG }

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
		public final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}
	}

	/**
	 * The features are ignored here: this stub only checks that the Facebook app is installed,
	 * while the real SDK also checks that the installed app supports the requested features.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return isInstalled(context, FACEBOOK_PACKAGE);
	}

	public static boolean canPresentMessageDialog(Context context, MessageDialogFeature... features) {
		return isInstalled(context, MESSENGER_PACKAGE);
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private final Activity activity;
	private final Intent intent;

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public PendingCall present() {
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}

	public static class ShareDialogBuilder extends Builder {
		public ShareDialogBuilder(Activity activity) {
			super(activity, FACEBOOK_PACKAGE);
		}
	}

	public static class MessageDialogBuilder extends Builder {
		public MessageDialogBuilder(Activity activity) {
			super(activity, MESSENGER_PACKAGE);
		}
	}

	public static class Builder {
		private final Activity activity;
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		Builder(Activity activity, String packageName) {
			this.activity = activity;
			intent.setPackage(packageName);
			intent.setType("text/plain");
		}

		public Builder setLink(String link) {
			intent.putExtra(Intent.EXTRA_TEXT, link);
			return this;
		}

		public Builder setPicture(String picture) {
			intent.putExtra("picture", picture);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, intent);
		}
	}
}
