package com.taltano.slots.android.free;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android would, on a phone with one Google account, and prints Android's log:
 * every plugin being created and what the plugins send to Unity (tag "Unity").
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		// Android's log goes to the console so the run can be read.
		ShadowLog.stream = System.out;
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("player@example.com", "com.google"));
		// The whole lifecycle, from create to destroy, runs once so every call the plugins receive
		// is logged.
		Robolectric.buildActivity(UnityPlayerNativeActivity.class)
				.create().start().resume()
				.pause().stop().destroy();
	}
}
