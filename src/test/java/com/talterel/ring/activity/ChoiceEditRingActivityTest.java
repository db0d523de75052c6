package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.talterel.ring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoiceEditRingActivityTest {

	/** The media store with one song. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { 1, "海", 2, "小雨", 3, "专辑", 30000, "/sdcard/Music/hai.mp3", "audio/mpeg", "hai.mp3" });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void handsThePickedSongToTheClipper() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		ChoiceEditRingActivity a = Robolectric.buildActivity(ChoiceEditRingActivity_.class,
				ChoiceEditRingActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_choice_ring);
		for (int i = 0; i < 250 && list.getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(EditRingActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("/sdcard/Music/hai.mp3", next.getStringExtra("mFilePath"));
	}
}
