/*
 * Tests the contacts invite flow. The game's request through ContactsPlugin starts
 * ContactsActivity, whose list comes from the rows given to ContactsProvider.answer. openContacts
 * builds the screen from the started intent and draws one frame while the loading is held back. It
 * then waits for the background work to finish. The draw helper records every text drawn on a
 * canvas. The tests cover SMS and e-mail invites with the result sent to the game, row views,
 * selection and its coin reward, filtering by name, cancelling and an empty address book.
 */
package com.renbevo.plugins.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.renbevo.AppTestBase;
import com.renbevo.ContactsProvider;
import com.taltano.slots.android.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

public class ContactsTest extends AppTestBase {

	/**
	 * Each row holds an id, a name, a data kind and a value: Ann and Bob have phones, Cy has an
	 * e-mail address.
	 */
	private static final Object[] ANN = {1, "Ann", Phone.CONTENT_ITEM_TYPE, "555-0101"};
	private static final Object[] BOB = {2, "Bob", Phone.CONTENT_ITEM_TYPE, "555-0102"};
	private static final Object[] CY = {3, "Cy", Email.CONTENT_ITEM_TYPE, "cy@example.com"};

	/** The game asks for the invite screen: 10 coins a contact, 25 at most. Its first frame is drawn while the contacts are still being read. */
	private ContactsActivity openContacts(boolean checkAll) throws Exception {
		ContactsPlugin.instance().selectContacts(checkAll, 10, 25, "Coins", "Invite friends!", "Play with me", "Join", "Come play");
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The fallback is the opposite of checkAll, so the check fails if the extra is missing.
		assertEquals(checkAll, intent.getBooleanExtra(ContactsPlugin.CHECK_ALL, !checkAll));
		Semaphore firstFrameDrawn = new Semaphore(0);
		// The serial executor runs one task at a time, so this task waits on a semaphore with no
		// permits and holds back any AsyncTask queued after it until the first frame is drawn.
		AsyncTask.SERIAL_EXECUTOR.execute(firstFrameDrawn::acquireUninterruptibly);
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
		try {
			draw(screen.contactsListView);
		} finally {
			// Releasing in finally keeps a failing draw from leaving the shared executor blocked
			// for later tests.
			firstFrameDrawn.release();
		}
		// Only after the release can the held-back loading run; this waits for it so that the
		// returned screen has its contacts.
		finishBackgroundWork();
		return screen;
	}

	/** Draws the list on a 480x800 screen, as a phone's frame does, and gives the texts drawn. */
	private static List<String> draw(View list) {
		final List<String> texts = new ArrayList<String>();
		// EXACTLY specs force the list to 480x800, so it lays out and draws rows as it would on a
		// phone's screen.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Only this drawText overload is overridden, so texts drawn through the other overloads
		// are not recorded.
		list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void sendInvitesTheSelectedContactsBySmsAndEmailAndTellsTheGame() throws Exception {
		ContactsProvider.answer(ANN, BOB, CY);
		assertTrue(ContactsPlugin.instance().checkForContacts());
		ContactsActivity screen = openContacts(true);

		assertTrue(screen.contactsListView instanceof ContactListView);
		assertEquals(3, screen.contactsListView.getAdapter().getCount());
		assertEquals("Invite friends!", screen.inviteMessageText.getText().toString());
		// With checkAll all three contacts are checked: 3 x 10 = 30 coins, capped at 25, so "+25
		// Coins".
		assertEquals("+25 Coins", screen.rewardAmount.getText().toString());
		assertTrue(draw(screen.contactsListView).containsAll(Arrays.asList("#", "A", "Z")));
		screen.sendButton.performClick();

		// the latest started comes first: the e-mail chooser, then the SMS
		Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"cy@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Join", email.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent sms = shadowOf(app).getNextStartedActivity();
		// Only phone rows go to the SMS, joined with ";" in list order: Ann, then Bob.
		assertEquals("555-0101;555-0102", sms.getStringExtra("address"));
		assertEquals("Play with me", sms.getStringExtra("sms_body"));
		// Two contacts were invited by SMS (Ann, Bob) and one by e-mail (Cy).
		assertEquals(Arrays.asList("UnitySendMessage(SocialReceipt, inviteResult, {\"sms\":2,\"email\":1})"), unityMessages());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rowsShowTheContactAndTapsOrSelectAllChooseWhoIsInvited() throws Exception {
		ContactsProvider.answer(ANN, BOB, CY);
		ContactsActivity screen = openContacts(false);
		ContactAdapter contacts = screen.contactsAdapter;
		// A null convertView makes the adapter build a new row; position 2 is Cy, whose data is
		// the e-mail address.
		assertEquals("Cy", ((TextView) contacts.getView(2, null, screen.contactsListView).findViewById(R.id.tvName)).getText().toString());
		assertEquals("cy@example.com", ((TextView) contacts.getView(2, null, screen.contactsListView).findViewById(R.id.tvData)).getText().toString());
		assertEquals("+0 Coins", screen.rewardAmount.getText().toString());

		// Tapping position 1 checks only Bob, so the reward becomes 1 x 10 = "+10 Coins".
		screen.contactsListView.performItemClick(null, 1, 1);
		assertTrue(contacts.getItem(1).checked);
		assertFalse(contacts.getItem(0).checked);
		assertEquals("+10 Coins", screen.rewardAmount.getText().toString());

		// The first click checks every row and relabels the button; the second click unchecks them
		// and restores the label.
		screen.selectAllButton.performClick();
		assertTrue(contacts.getItem(0).checked && contacts.getItem(2).checked);
		assertEquals("Unselect All", screen.selectAllButton.getText().toString());
		screen.selectAllButton.performClick();
		assertFalse(contacts.getItem(1).checked);
		assertEquals("Select All", screen.selectAllButton.getText().toString());
	}

	@Test
	public void theFilterNarrowsTheListByName() throws Exception {
		ContactsProvider.answer(ANN, BOB, CY);
		ContactsActivity screen = openContacts(false);

		screen.filterText.setText("B");
		// Android's Filter works on a worker thread and posts its results to the main thread, so
		// the loop idles the main looper up to 200 times, 10 ms apart, until one row remains.
		for (int i = 0; i < 200 && screen.contactsAdapter.getCount() != 1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, screen.contactsAdapter.getCount());
		assertEquals("Bob", screen.contactsAdapter.getItem(0).displayName);
	}

	@Test
	public void cancelSendsNothingAndAnEmptyAddressBookSendsNoContacts() throws Exception {
		// Before answer() is called there are no contacts, and an empty answer gives none either.
		assertFalse(ContactsPlugin.instance().checkForContacts());
		ContactsProvider.answer();
		assertFalse(ContactsPlugin.instance().checkForContacts());
		ContactsActivity empty = openContacts(false);
		// An empty address book sends "no_contacts" and finishes the screen without any tap.
		assertEquals(Arrays.asList("UnitySendMessage(SocialReceipt, inviteResult, {\"no_contacts\":1})"), unityMessages());
		assertTrue(empty.isFinishing());

		ContactsProvider.answer(ANN);
		ContactsActivity screen = openContacts(false);
		screen.cancelButton.performClick();
		assertTrue(screen.isFinishing());
		// Cancelling adds no message: only the earlier "no_contacts" message remains.
		assertEquals(1, unityMessages().size());
	}
}
