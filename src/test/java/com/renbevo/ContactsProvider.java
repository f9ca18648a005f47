/*
 * Test content provider for the contacts authority. answer stores the rows in a static field and
 * registers the provider, after which every query returns those same rows in a MatrixCursor built
 * on the caller's projection, whatever the URI or selection. Inserts, updates and deletes change
 * nothing.
 */
package com.renbevo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/** The phone's contacts provider: it answers every query with the rows a test gives it, in the columns asked. */
public class ContactsProvider extends ContentProvider {

	/**
	 * Shared by all instances and kept until the next answer call, so answer must run before any
	 * query.
	 */
	private static Object[][] rows;

	public static void answer(Object[]... contactRows) {
		rows = contactRows;
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Each row must have as many values as the projection has columns, in the same order, or
		// MatrixCursor.addRow rejects it.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
