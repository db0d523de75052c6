package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.talterel.ring.R;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.entity.FriendContactEntity;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

	static final Map<String, String> ringtones = new TreeMap<String, String>();

	/** MediaStore with one song; the contacts provider keeps each contact's CUSTOM_RINGTONE. */
	public static class Provider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { 7, "Rain", 1, "Li", 1, "A", 1000, "/sdcard/rain.mp3", "audio/mpeg", "rain.mp3" });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) {
			ringtones.put(u.getLastPathSegment(), v.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
			return 1;
		}
	}

	private static ContactInfo contact(long id) {
		ContactInfo c = new ContactInfo();
		c.setContactId(id);
		c.setName("c" + id);
		c.setSortLetters("C");
		return c;
	}

	@Test
	public void setsTheChosenSongAsEachContactsRingtone() {
		Robolectric.setupContentProvider(Provider.class, "media");
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		ringtones.clear();
		FriendContactEntity store = DataStore.getInstance().getFriendContactEntity();
		ArrayList<ContactInfo> chosen = new ArrayList<ContactInfo>();
		chosen.add(contact(1001));
		chosen.add(contact(1003));
		ArrayList<ContactInfo> known = new ArrayList<ContactInfo>();
		known.add(contact(1003));
		store.setContactAll(known);
		try {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), RingtoneActivity.class)
					.putExtra("from_ronetone_extra", 1).putParcelableArrayListExtra("contact_extra", chosen);
			RingtoneActivity a = Robolectric.buildActivity(RingtoneActivity.class, start).setup().get();
			ListView list = (ListView) a.findViewById(R.id.list);
			list.getAdapter().getView(0, null, list).findViewById(R.id.imgbtn_spread).performClick();
			a.findViewById(R.id.btnConfirm).performClick();
		} finally {
			store.setContactAll(new ArrayList<ContactInfo>());
		}
		assertEquals("[1001, 1003]", ringtones.keySet().toString());
		for (String uri : ringtones.values()) {
			assertTrue(uri, uri.matches("content://media/\\w+/audio/media/7"));
		}
		assertEquals("Rain", known.get(0).getCustomRingToneName());
	}
}
