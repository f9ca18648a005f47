package com.renbevo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.renbevo.helpers.ActivityHelper;
import com.taltano.slots.android.free.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the app as Android does, on a phone with one Google account; the plugins are singletons, made anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected ActivityController<UnityPlayerNativeActivity> controller;
	protected UnityPlayerNativeActivity activity;

	@Before
	public void startApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Its name is the e-mail AccountInfoPluginTest expects when no other account is set.
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		start(null);
	}

	/** Starts the game (again, as its next start does): a new launcher activity and new plugins. */
	protected void start(Intent launchIntent) throws Exception {
		// This must come before the build, so that the plugins made during onCreate are new ones.
		forgetSingletons();
		// setup() drives create, start and resume, as a real launch does.
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class, launchIntent).setup();
		activity = controller.get();
	}

	/**
	 * Every class in ActivityHelper's "plugins" list must declare a static field named "instance",
	 * or getDeclaredField throws. Before the first start there is no helper and nothing to clear.
	 */
	private static void forgetSingletons() throws Exception {
		Field helper = field(ActivityHelper.class);
		if (helper.get(null) != null) {
			Field plugins = ActivityHelper.class.getDeclaredField("plugins");
			plugins.setAccessible(true);
			// The plugins are reached through the helper, so they must be cleared before the
			// helper is.
			for (Object plugin : (List<?>) plugins.get(helper.get(null))) {
				field(plugin.getClass()).set(null, null);
			}
		}
		// The helper is cleared last: once it is null, its plugin list can no longer be reached.
		helper.set(null, null);
	}

	private static Field field(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		return f;
	}

	/** Installs an app on the phone. */
	protected void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Gives the phone an activity that answers that intent. */
	protected void addActivity(Intent intent, String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
	protected static void finishBackgroundWork() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, in order, so this countdown runs only after the
		// tasks queued before it. Tasks on other executors are not waited for.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The 10-second limit fails the test instead of hanging it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Runs what the finished tasks posted, such as onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the plugins sent to the game through UnityPlayer.UnitySendMessage. */
	protected static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		// Messages come back in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}
}
