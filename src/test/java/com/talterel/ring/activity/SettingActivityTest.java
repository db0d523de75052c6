/*
 * Covers SettingActivity's rows against the ring server. The feedback dialog posts its text to the
 * server. The update check marks a newer version with a red dot, and the update row downloads the
 * APK and starts an install intent. When the server reports the same version, the dot stays hidden
 * and the row only shows a toast. Help opens About, the continuous-play row and its image switch
 * the bound player's repeat mode, and the cache row deletes the cache folder and resets the size
 * label. Tests that touch external storage mark it mounted first.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.ServiceToken;
import com.talterel.ring.R;
import com.talterel.ring.ServerRule;
import com.talterel.ring.Wait;
import com.talterel.ring.function.musicplayer.PlayerBinding;
import com.talterel.ring.function.update.UpdateManager;
import com.talterel.ring.stub.server.RingServer;
import com.talterel.ring.utils.FinderUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public final ServerRule server = new ServerRule();

	@Test
	public void sendsFeedbackFromTheDialog() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The dialog fragment is committed through the fragment manager; the tick lets that happen
		// before the lookup by the "dialog" tag.
		a.findViewById(R.id.feedback).performClick();
		Wait.tick();
		Dialog dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		((EditText) dialog.findViewById(R.id.edt_opinion)).setText("铃声很好听");
		dialog.findViewById(R.id.btn_cmt).performClick();
		// The feedback reaches the server off the main thread, so the test polls until it has
		// arrived.
		Wait.until(() -> !RingServer.feedback().isEmpty());
		assertEquals("[铃声很好听]", RingServer.feedback().toString());
	}

	@Test
	public void marksTheNewerVersionAndInstallsItFromTheUpdateRow() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View dot = a.findViewById(R.id.update_red_circle);
		// The dot appears only once the update check has answered, so the test waits for it.
		Wait.await(() -> dot.getVisibility() == View.VISIBLE);

		// the update row downloads the APK into the update folder (on the SD card) and asks Android to install it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.update).performClick();
		// Waits until the download has finished and the install intent has been started.
		Intent install = Wait.next(() -> shadowOf(a).getNextStartedActivity());
		// No separator is added after the update folder, so the folder path must already end with
		// one; the version goes into its own subfolder.
		File apk = new File(FinderUtils.getUpdateFolder(a) + "1.1/ring-1.1.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The saved APK must match the served file byte for byte.
		assertArrayEquals(ServerRule.served("ring-1.1.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void leavesTheSameVersionUnmarked() throws Exception {
		// The server reports the same version the app has. UpdateManager.ue is static and may
		// still hold an earlier test's answer, so it is cleared before the wait.
		RingServer.updateVersion("1.0");
		UpdateManager.ue = null;
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Wait.until(() -> UpdateManager.ue != null);
		assertEquals("1.0", UpdateManager.ue.version);
		assertEquals(View.GONE, a.findViewById(R.id.update_red_circle).getVisibility());
		a.findViewById(R.id.update).performClick();
		assertEquals(a.getString(R.string.later_version), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensAbout() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.help).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		// About must show a version string that contains 1.0.
		assertTrue(((TextView) about.findViewById(R.id.txt_about_version)).getText().toString().contains("1.0"));
	}

	@Test
	public void continuousPlaySwitchesThePlayersRepeatMode() {
		// Idling after the bind lets the service connection be delivered before the activity reads
		// the repeat mode.
		ServiceToken token = PlayerBinding.bind();
		shadowOf(Looper.getMainLooper()).idle();
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The row sets TRACK and its image sets NOT, so both views switch the same setting.
		a.findViewById(R.id.continuous_play).performClick();
		assertEquals(EnumSet.RepeatPlaybackMode.TRACK, MusicPlayerUtils.getRepeatPlaybackMode());
		a.findViewById(R.id.continuous_play_img).performClick();
		assertEquals(EnumSet.RepeatPlaybackMode.NOT, MusicPlayerUtils.getRepeatPlaybackMode());
		// Unbinds so the next test starts without this player connection.
		MusicPlayerUtils.unbindFromService(token);
	}

	@Test
	public void clearsTheCacheFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = new File(Environment.getExternalStorageDirectory(), SettingActivity.CACHE_PATH);
		cache.mkdirs();
		// A 1 MiB file makes the label read 1.00M, while an empty cache reads 0M with no decimals.
		Files.write(new File(cache, "1001.mp3").toPath(), new byte[1024 * 1024]);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) a.findViewById(R.id.cache_size);
		assertEquals("1.00M", size.getText().toString());
		a.findViewById(R.id.cache_manager).performClick();
		// The whole folder is removed, not just its files.
		assertFalse(cache.exists());
		assertEquals("0M", size.getText().toString());
	}
}
