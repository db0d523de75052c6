/*
 * Puts one song into the audio table, opens the song picker, waits for its list to fill, clicks
 * the first row and checks that EditRingActivity_ is started with the song's file path in the
 * mFilePath extra.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import com.talterel.ring.R;
import com.talterel.ring.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoiceEditRingActivityTest {

	@Test
	public void handsThePickedSongToTheClipper() throws Exception {
		// Installed before the insert and before the activity is built, so the song is written to
		// and read from the same store.
		FakeMediaStore.install();
		ContentValues song = new ContentValues();
		song.put("_data", "/sdcard/Music/hai.mp3");
		song.put("title", "海");
		song.put("duration", 30000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		ChoiceEditRingActivity a = Robolectric.buildActivity(ChoiceEditRingActivity_.class,
				ChoiceEditRingActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_choice_ring);
		// The list fills only after the activity's own query, so the test ticks the looper until a
		// row appears or the wait runs out.
		Wait.until(() -> list.getCount() > 0);
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EditRingActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("/sdcard/Music/hai.mp3", next.getStringExtra("mFilePath"));
	}
}
