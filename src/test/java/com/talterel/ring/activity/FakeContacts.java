/*
 * Registers under the contacts authority a provider whose every query returns the same three rows,
 * and whose updates record the CUSTOM_RINGTONE written for each contact id. Tests call install()
 * first, then read ringtones to see what the app wrote.
 */
package com.talterel.ring.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Map;
import java.util.TreeMap;

import org.robolectric.Robolectric;

/** The system contacts provider, which Robolectric lacks: a phone book with three numbers, and each contact's CUSTOM_RINGTONE as written. */
public class FakeContacts extends ContentProvider {

	/** Contact id → the CUSTOM_RINGTONE last written for it. */
	public static final Map<String, String> ringtones = new TreeMap<String, String>();

	public static void install() {
		// Clears the previous test's writes before a fresh provider is registered.
		ringtones.clear();
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
	}

	public boolean onCreate() { return true; }

	public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
		// Uri, selection, arguments and sort are ignored. Each row's six values are matched to
		// cols by position, so a projection of any other length makes addRow throw.
		MatrixCursor c = new MatrixCursor(cols);
		c.addRow(new Object[] { "张三", "13800000001", 0, 1, 0, null });
		c.addRow(new Object[] { "Tom", "13900000002", 0, 2, 0, null });
		c.addRow(new Object[] { "李四", "13700000003", 0, 3, 0, null });
		return c;
	}

	public String getType(Uri u) { return null; }

	public Uri insert(Uri u, ContentValues v) { return null; }

	public int delete(Uri u, String s, String[] a) { return 0; }

	public int update(Uri u, ContentValues v, String s, String[] a) {
		// Keys by the uri's last segment, so an update on …/contacts/3 is stored under "3". A
		// second write for the same id replaces the first, and the reported count is always 1.
		ringtones.put(u.getLastPathSegment(), v.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		return 1;
	}
}
