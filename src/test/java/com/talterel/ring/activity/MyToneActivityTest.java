/*
 * Tests MyToneActivity's gate, its list and how it copes with broadcasts. With crbtOpenCheck set
 * to "302001" it closes at once. With StandInAccount holding two box tones and the status fields
 * set, the list shows six rows, and setting a box tone fills the current-tone slot. A player
 * broadcast with no network leaves it open. GlobalEntity's static fields and LruCacheUtils'
 * entries carry over between tests, so each test sets what it relies on.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cmsc.cmmusic.common.StandInAccount;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.ring.R;
import com.talterel.ring.Wait;
import com.talterel.ring.entity.GlobalEntity;
import com.talterel.ring.utils.LruCacheUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyToneActivityTest {

	@Test
	public void closesWhileTheToneServiceIsNotOpen() {
		// Set before setup, because the check happens while the activity is created.
		GlobalEntity.crbtOpenCheck = "302001";
		assertTrue(Robolectric.buildActivity(MyToneActivity.class).setup().get().isFinishing());
	}

	@Test
	public void showsTheToneBoxAndSetsTheCurrentTone() throws Exception {
		StandInAccount.reset();
		StandInAccount.register();
		StandInAccount.setCrbtOpen(true);
		StandInAccount.addBoxTone(new ToneInfo("600", "Rain", "Li", "200", "2026-12-31", null, null));
		StandInAccount.addBoxTone(new ToneInfo("601", "Snow", "Wu", "200", "2026-12-31", null, null));
		// Drops lists cached by earlier tests so the screen asks StandInAccount afresh.
		LruCacheUtils.getInstance().removeFromMemCache("queryToneList");
		LruCacheUtils.getInstance().removeCurrentToneFromMemCache("queryCurrentTone");
		GlobalEntity.crbtOpenCheck = "000000";
		GlobalEntity.userQuery = "000000";
		GlobalEntity.userLevel = "1";
		MyToneActivity a = Robolectric.buildActivity(MyToneActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// Six rows come from two tones. As the asserts show, item 2 is the current-tone slot, null
		// while none is set, and items 4 and 5 are the box tones in the order they were added.
		Wait.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		ListAdapter adapter = list.getAdapter();
		// The adapter holds the app's own ToneInfo type, not the type given to StandInAccount.
		assertEquals("Snow", ((com.talterel.cmmusic.common.data.ToneInfo) adapter.getItem(5)).getToneName());
		assertEquals(null, adapter.getItem(2));

		// Position 4 is Rain; clicking its set button should move it into slot 2.
		adapter.getView(4, null, list).findViewById(R.id.ibtn_set_cur).performClick();
		Wait.await(() -> list.getAdapter().getItem(2) != null);
		assertEquals("Rain", ((com.talterel.cmmusic.common.data.ToneInfo) list.getAdapter().getItem(2)).getToneName());
	}

	@Test
	public void aPlayerBroadcastWithoutNetworkLeavesTheScreenRunning() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Leaves the device with no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyToneActivity a = Robolectric.buildActivity(MyToneActivity.class).setup().get();
		a.sendBroadcast(new Intent(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(a)));
		// Runs 300 ms of posted work so any reaction to the broadcast would already have happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(a.isFinishing());
	}
}
