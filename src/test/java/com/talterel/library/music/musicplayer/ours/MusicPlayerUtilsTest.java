/*
 * Drives a ring preview end to end: bindAndOpenRing binds the player service through
 * PlayerBinding, records status broadcasts by the last dotted part of their action, and queues a
 * one-track APP_RING list. The test then checks prepare and play, pause, play again and a
 * headset-button toggle, stepping the paused main looper with idle after each action so binders,
 * services and broadcasts get to run.
 */
package com.talterel.library.music.musicplayer.ours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import com.talterel.library.music.musicplayer.ours.EnumSet.PlayerStatus;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.ring.function.musicplayer.PlayerBinding;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A ring row's play button, through MusicPlayerUtils to the bound MusicPlayer service, and its remote control.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerUtilsTest {

	/**
	 * Status names in arrival order, e.g. "Prepared" from an action ending in ".Prepared"; the
	 * tests compare the list by its string form.
	 */
	private final List<String> statuses = new ArrayList<String>();

	private final String url = "http://127.0.0.1:18080/ring/1001.mp3";

	/**
	 * Binds MusicPlayer through MusicPlayerUtils as the app does, records the player's status
	 * broadcasts and opens the ring as the ring rows do, without running the main looper yet.
	 */
	private ServiceToken bindAndOpenRing() {
		Application app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter();
		// Only these three statuses are recorded, so other broadcasts from the player never appear
		// in the asserted lists.
		for (PlayerStatus s : new PlayerStatus[] {PlayerStatus.PREPARED, PlayerStatus.STATUS_PLAY, PlayerStatus.STATUS_PAUSE}) {
			filter.addAction(s.getStringValue(app));
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);

		ServiceToken token = PlayerBinding.bind(url);
		// Lets the bind finish and its connection callback run, which is when
		// MusicPlayerUtils.mController gets set.
		idle();
		assertTrue(MusicPlayerUtils.mController != null);

		MusicTrackTag mtt = new MusicTrackTag();
		mtt.trackType = EnumSet.TrackType.APP_RING;
		mtt.trackId = "1001";
		mtt.playPath = url;
		ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
		songs.add(mtt);
		MusicPlayerUtils.openMusicLP(new MusicLP(songs));
		MusicPlayerUtils.skipTo(0);
		return token;
	}

	@Test
	public void ringPreviewPreparesPlaysPausesAndPlaysAgain() {
		ServiceToken token = bindAndOpenRing();
		idle();
		assertEquals("[Prepared, Play]", statuses.toString());
		assertTrue(MusicPlayerUtils.isPlaying());
		assertEquals(30000, MusicPlayerUtils.getDuration());
		assertEquals(url, MusicPlayerUtils.getTrack().trackTag.playPath);

		MusicPlayerUtils.pause();
		idle();
		assertFalse(MusicPlayerUtils.isPlaying());
		MusicPlayerUtils.play();
		idle();
		assertEquals("[Prepared, Play, Pause, Play]", statuses.toString());
		assertTrue(MusicPlayerUtils.isPlaying());

		// the headset button goes through the manifest's media-button receiver to the service
		Application app = RuntimeEnvironment.getApplication();
		// setPackage keeps the broadcast inside the app, so only the app's own receiver gets the
		// key event.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
		idle();
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// Robolectric only records started services, so the last recorded intent is handed to the
		// service's onStartCommand by hand.
		PlayerBinding.service.onStartCommand(started.get(started.size() - 1), 0, 1);
		idle();
		assertFalse(MusicPlayerUtils.isPlaying());
		// The headset hook toggled a playing track to paused, adding a fifth status.
		assertEquals("[Prepared, Play, Pause, Play, Pause]", statuses.toString());

		PlayerBinding.unbind(token);
	}

	private void idle() {
		// Ten 20 ms steps move the looper clock 200 ms, so messages posted with a short delay in
		// one step run in a later one.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}
}
