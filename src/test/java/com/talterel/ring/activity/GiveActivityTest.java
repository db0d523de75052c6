/*
 * Drives gifting from a contact's screen into GiveActivity. Once the ranked list loads, a row tap
 * starts a preview whose play icon tracks the player through pause and play. The confirm button
 * then gives the tone, and destroying the activity stops playback. A second test sends a player
 * broadcast before the first page has loaded. ServerRule answers the list requests, and
 * PlayerBinding's token must be unbound at the end.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cmsc.cmmusic.common.StandInAccount;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.ServiceToken;
import com.talterel.ring.R;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.function.musicplayer.PlayerBinding;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GiveActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void givesTheChosenRankedToneToTheContact() throws Exception {
		StandInAccount.reset();
		StandInAccount.register();
		StandInAccount.setCrbtPurchase(true);
		// Binds the player service before anything plays; the token is released on the last line.
		ServiceToken token = PlayerBinding.bind();
		ContactInfo friend = new ContactInfo();
		friend.setName("Tom");
		friend.setPhone("13900000002");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ContactsToneActivity.class)
				.putExtra("contact_extra", friend);
		ContactsToneActivity contact = Robolectric.buildActivity(ContactsToneActivity.class, start).setup().get();
		contact.findViewById(R.id.give).performClick();

		// Opens the intent that the give button started, made visible so the list lays out real
		// child rows.
		ActivityController<GiveActivity> c = Robolectric.buildActivity(GiveActivity.class,
				shadowOf(contact).getNextStartedActivity()).setup().visible();
		GiveActivity give = c.get();
		// adapter stays null until the first page arrives from the server.
		Wait.await(() -> give.adapter != null);
		// a row's tap previews it (and selects it), its play icon following the player
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(give.lists.get(1).play_url), new ShadowMediaPlayer.MediaInfo(30000, 10));
		ListView rows = give.list.getRefreshableView();
		// row() picks data item 1, so the preview plays lists.get(1), which was given 30000 ms of
		// media and a 10 ms preparation delay above.
		row(rows).performClick();
		Wait.await(() -> MusicPlayerUtils.isPlaying() && icon(rows) == R.drawable.ic_item_pause);
		MusicPlayerUtils.pause(); // as the headset's button does
		// The icon reverts with no click on the row, which shows it follows the player's state.
		Wait.await(() -> icon(rows) == R.drawable.ic_item_play);
		MusicPlayerUtils.play();
		Wait.await(MusicPlayerUtils::isPlaying);
		give.findViewById(R.id.btn_cmt).performClick();
		// The tone id is read from the same row that was previewed and selected.
		String toneId = give.lists.get(1).tone_id;
		Wait.await(() -> !StandInAccount.giftsOf(toneId).isEmpty());
		// Exactly one gift was recorded, and it went to the contact's number.
		assertEquals(Arrays.asList("13900000002"), StandInAccount.giftsOf(toneId));
		c.destroy(); // leaving the screen stops the preview
		assertFalse(MusicPlayerUtils.isPlaying());
		MusicPlayerUtils.unbindFromService(token);
	}

	@Test
	public void aPlayerBroadcastBeforeTheFirstPageArrivesLeavesTheScreenRunning() throws Exception {
		// Only create() runs, so the screen has not started or resumed when the broadcast is sent.
		ActivityController<GiveActivity> c = Robolectric.buildActivity(GiveActivity.class).create();
		GiveActivity give = c.get();
		assertNull(give.adapter); // the first page is still on its way
		give.sendBroadcast(new Intent(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(give)));
		c.start().resume().visible();
		Wait.await(() -> give.adapter != null);
		// The screen must still be open after the early broadcast and the later first page.
		assertFalse(give.isFinishing());
	}

	/** The row of the list's second ring. */
	private static View row(ListView rows) {
		// A ListView's children are only its laid-out rows, headers first, so the index adds the
		// header count and subtracts the first visible position. With one header and no scrolling,
		// data item 1 is child 2.
		return rows.getChildAt(rows.getHeaderViewsCount() + 1 - rows.getFirstVisiblePosition());
	}

	private static int icon(ListView rows) {
		// Robolectric's drawable shadow records which resource the stu_player image was created
		// from.
		return shadowOf(((ImageView) row(rows).findViewById(R.id.stu_player)).getDrawable()).getCreatedFromResId();
	}
}
