/*
 * Checks where AccountInfoPlugin takes the e-mail from: the Google account's name when that is an
 * address, otherwise the contacts profile rows that ContactsProvider serves. Each case restarts
 * the app so a fresh plugin reads the new data.
 */
package com.renbevo.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.renbevo.AppTestBase;
import com.renbevo.ContactsProvider;

import org.junit.Test;

public class AccountInfoPluginTest extends AppTestBase {

	/** A profile row: e-mail, is primary, family name, given name, phone, phone is primary, photo, mime type. */
	private static Object[] profile(String email, int primary, String mimeType) {
		// Only the e-mail, primary flag and mime type vary; the other five columns stay null or
		// zero.
		return new Object[] {email, primary, null, null, null, 0, null, mimeType};
	}

	@Test
	public void theEmailComesFromTheGoogleAccount() {
		assertEquals("player@example.com", AccountInfoPlugin.instance().getEmail());
	}

	@Test
	public void withoutAnEmailAccountTheProfilesPrimaryValidEmailIsTaken() throws Exception {
		AccountManager accounts = AccountManager.get(app);
		shadowOf(accounts).removeAllAccounts();
		// A Google account whose name is not an e-mail address, forcing the profile fallback.
		shadowOf(accounts).addAccount(new Account("Lucky Player", "com.google"));

		ContactsProvider.answer(profile("old@example.com", 0, Email.CONTENT_ITEM_TYPE),
				profile("Lucky", 0, StructuredName.CONTENT_ITEM_TYPE),
				profile("main@example.com", 1, Email.CONTENT_ITEM_TYPE));
		// Restarting makes a new plugin read the freshly answered rows.
		start(null);
		assertEquals("main@example.com", AccountInfoPlugin.instance().getEmail());

		ContactsProvider.answer(profile("not an address", 1, Email.CONTENT_ITEM_TYPE));
		start(null);
		// A primary row that isn't a valid address yields the empty string, not null.
		assertEquals("", AccountInfoPlugin.instance().getEmail());
	}
}
