/*
 * Checks that RingtoneActivity, opened with two chosen contacts, gives each of them the single
 * media-store song as a custom ringtone. It installs fake media-store and contacts providers and
 * seeds the shared DataStore contact list with only one of the two contacts. It then expands the
 * first song row and confirms. The shared list is a singleton, so it is emptied in a finally block
 * even when the screen throws.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import com.talterel.ring.R;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.entity.FriendContactEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {

	/**
	 * Builds a minimal contact whose name repeats its id after "c" and whose sort letter is always
	 * "C".
	 */
	private static ContactInfo contact(long id) {
		ContactInfo c = new ContactInfo();
		c.setContactId(id);
		c.setName("c" + id);
		c.setSortLetters("C");
		return c;
	}

	@Test
	public void setsTheChosenSongAsEachContactsRingtone() {
		// the media store with one song
		FakeMediaStore.install();
		ContentValues song = new ContentValues();
		song.put("_id", 7);
		song.put("title", "Rain");
		song.put("artist_id", 1);
		song.put("artist", "Li");
		song.put("album_id", 1);
		song.put("album", "A");
		song.put("duration", 1000);
		song.put("_data", "/sdcard/rain.mp3");
		song.put("mime_type", "audio/mpeg");
		song.put("_display_name", "rain.mp3");
		// The song is inserted with _id 7, which the ringtone URIs checked at the end must carry
		// as their last path segment.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		FakeContacts.install();
		FriendContactEntity store = DataStore.getInstance().getFriendContactEntity();
		ArrayList<ContactInfo> chosen = new ArrayList<ContactInfo>();
		chosen.add(contact(1001));
		chosen.add(contact(1003));
		ArrayList<ContactInfo> known = new ArrayList<ContactInfo>();
		known.add(contact(1003));
		// Only 1003 is known, and known.get(0) is the very object held in the store, so the name
		// written there can be read back below.
		store.setContactAll(known);
		try {
			Intent start = new Intent(RuntimeEnvironment.getApplication(), RingtoneActivity.class)
					.putExtra("from_ronetone_extra", 1).putParcelableArrayListExtra("contact_extra", chosen);
			RingtoneActivity a = Robolectric.buildActivity(RingtoneActivity.class, start).setup().get();
			ListView list = (ListView) a.findViewById(R.id.list);
			// Builds row 0 straight from the adapter, without layout, and expands it before the
			// confirm button is pressed.
			list.getAdapter().getView(0, null, list).findViewById(R.id.imgbtn_spread).performClick();
			a.findViewById(R.id.btnConfirm).performClick();
		} finally {
			store.setContactAll(new ArrayList<ContactInfo>());
		}
		// Both chosen ids must get a ringtone, including 1001, which is absent from the known
		// list.
		assertEquals("[1001, 1003]", FakeContacts.ringtones.keySet().toString());
		for (String uri : FakeContacts.ringtones.values()) {
			// \w+ accepts any media volume name in the URI.
			assertTrue(uri, uri.matches("content://media/\\w+/audio/media/7"));
		}
		assertEquals("Rain", known.get(0).getCustomRingToneName());
	}
}
