/*
 * Drives the Pinterest and Facebook plugins against stubs of their SDKs and checks what reaches
 * the game through the test base's Unity message list, the started intents and the log. Pinning
 * goes through the stub, which opens the browser pin page and reports completion. Facebook dialogs
 * are offered only after the Facebook app and Messenger packages are installed, and the share
 * dialog's result is fed back so that the plugin logs its success.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.renbevo.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** Pinterest and Facebook. */
public class SocialPluginsTest extends AppTestBase {

	/**
	 * Both urls are passed to every share; only the share intent's EXTRA_TEXT reads one back.
	 */
	private static final String LINK = "https://example.com/slots";
	private static final String PICTURE = "https://example.com/slots.png";

	@Test
	public void pinningTellsTheGameItIsComplete() {
		assertTrue(PinterestPlugin.canPinIt());
		PinterestPlugin.instance().pinIt("Sharing", "1439", LINK, PICTURE, "Big win");

		// The message carries the object name given to pinIt ("Sharing"), the method
		// NativeCallback and the word "complete".
		assertEquals(Arrays.asList("UnitySendMessage(Sharing, NativeCallback, complete)"), unityMessages());
	}

	@Test
	public void thePinButtonPinsWhenClickedAndAFailureSendsItsMessage() {
		PinterestPlugin.instance().pinItButton("Sharing", "1439", LINK, PICTURE, "Big win");
		ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The pin button is taken as the last child of the game's view group, so it must be the
		// view added most recently.
		game.getChildAt(game.getChildCount() - 1).performClick();
		assertEquals(Arrays.asList("UnitySendMessage(Sharing, NativeCallback, complete)"), unityMessages());

		// no browser can open the pin page: the ActivityNotFoundException's message (here the intent's action) goes to the game
		shadowOf(app).checkActivities(true);
		game.getChildAt(game.getChildCount() - 1).performClick();
		// Index 1, because the first click's "complete" message comes first.
		assertEquals("UnitySendMessage(Sharing, NativeCallback, android.intent.action.VIEW)", unityMessages().get(1));
	}

	@Test
	public void requestAppUserIdSendsTheIdToTheGame() throws Exception {
		FacebookPlugin.instance().requestAppUserId("FacebookId");
		// The reply is asynchronous: the Request stub posts its callback to the main looper, so
		// the messages are read only after the background work is done.
		finishBackgroundWork();

		List<String> messages = unityMessages();
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("UnitySendMessage(FacebookId, OnFacebookRequestAppUserId, "));
		// The id's value is not checked, only that the plugin did not send its failure message.
		assertFalse(messages.get(0).endsWith(", fail)"));
	}

	@Test
	public void dialogsAreOfferedAndOpenedOnlyWithTheFacebookAppOrMessenger() {
		FacebookPlugin facebook = FacebookPlugin.instance();
		assertFalse(facebook.shareDialog("Sharing", LINK, PICTURE));
		assertFalse(facebook.messageDialog("Sharing", LINK, PICTURE));

		// The stub's checks only ask the package manager whether these packages exist.
		install("com.facebook.katana");
		install("com.facebook.orca");
		assertTrue(facebook.shareDialog("Sharing", LINK, PICTURE));
		IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.katana", share.intent.getPackage());
		assertEquals(LINK, share.intent.getStringExtra(Intent.EXTRA_TEXT));
		// RESULT_OK for the share's request code makes the stub UiLifecycleHelper call the dialog
		// callback's onComplete, which the plugin logs as a success.
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
		assertEquals("uiHelper.onActivityResult - Success!", ShadowLog.getLogsForTag("FacebookPlugin").get(ShadowLog.getLogsForTag("FacebookPlugin").size() - 1).msg);

		assertTrue(facebook.messageDialog("Sharing", LINK, PICTURE));
		assertEquals("com.facebook.orca", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
	}
}
