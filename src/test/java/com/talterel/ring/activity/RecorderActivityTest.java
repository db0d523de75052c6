/*
 * Drives the recorder screen from start to finish. A fake microphone feeds a tone, and the record
 * button is toggled around 2.5 s of main-looper time. The take is then saved and checked on disk,
 * opened with CheapSoundFile, and found in the works table. The test next builds the list screen
 * from the intent the recorder started and renames the take through its dialog. It then checks
 * that the file left the Record folder for Works and that the local music table follows the move.
 * The @After puts back the default executor and audio source so no later test inherits them.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talterel.library.music.tools.DateFormatUtils;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.Wait;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.utils.MyWorksSQLiteUtils;
import com.ringdroid.soundfile.CheapSoundFile;

import java.io.File;
import java.time.Duration;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

	@After
	public void reset() {
		// Runs after every test, even a failed one, so the inline executor and the fake microphone
		// set below cannot leak into other tests.
		BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void recordsShowsTheTimeAndSavesTheTake() throws Exception {
		FakeMediaStore.install();
		// the microphone: a tone, 1/10 s a read, at its own pace
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Each read sleeps 5 ms, then writes every second byte from off + 1 as +40 or -40. The
			// sign flips every 32 bytes of offset, so with off = 0 bytes 1..31 get 40 and 33..63
			// get -40: a square wave with a period of 32 two-byte samples. The other bytes are
			// left as they were, and the full n is reported as read.
			public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// An interrupted sleep reports zero bytes read instead of throwing.
					return 0;
				}
				for (int i = off; i < off + n; i += 2) {
					b[i + 1] = (byte) (i % 64 < 32 ? 40 : -40);
				}
				return n;
			}
		});
		// Tasks handed to BackgroundExecutor now run on the calling thread instead of a pool.
		BackgroundExecutor.setExecutor(Runnable::run);
		RecorderActivity a = Robolectric.buildActivity(RecorderActivity_.class).setup().get();
		a.findViewById(R.id.btn_spn).performClick();
		assertTrue(a.isRecording());
		// 2500 ms of looper time is advanced, yet the label is expected to show the 2000 ms
		// format.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(DateFormatUtils.timeFormatFromMS(2000),
				((TextView) a.findViewById(R.id.txt_progress)).getText().toString());

		// The same button stops the recording, and only after that is the save button expected to
		// be enabled.
		a.findViewById(R.id.btn_spn).performClick();
		assertTrue(a.findViewById(R.id.btn_save).isEnabled());
		a.findViewById(R.id.btn_save).performClick();
		// Drains the main looper so the toast posted by the save is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(a.getString(R.string.recordingsaved), ShadowToast.getTextOfLatestToast());
		String root = MetaDataUtils.getInstance().readCachePath();
		// list() returns null when the folder is missing, which would fail the length check with
		// an exception rather than an assertion.
		String[] saved = new File(root + "/Record").list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].endsWith(".mp3"));
		// the clipper can open the take
		assertTrue(CheapSoundFile.create(root + "/Record/" + saved[0], null).getNumFrames() > 0);
		// The works-table row may be written after the looper goes idle, so it is polled for.
		Wait.until(() -> !MyWorksSQLiteUtils.queryList().isEmpty());
		assertEquals(root + "/Record/" + saved[0], MyWorksSQLiteUtils.queryList().get(0).path);

		// the list shows it; rename moves it into the works
		a.findViewById(R.id.btn_list).performClick();
		// The list screen gets the exact intent the recorder started, extras included.
		RecorderListActivity l = Robolectric.buildActivity(RecorderListActivity_.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) l.findViewById(R.id.list_content);
		// Lays out the adapter's rows so that getChildAt(0) returns a real row.
		shadowOf(list).populateItems();
		assertEquals(saved[0], ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		// The row's spread button is clicked before its rename button.
		list.getChildAt(0).findViewById(R.id.btn_spread).performClick();
		list.getChildAt(0).findViewById(R.id.ibtn_rename).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_name)).setText("hello");
		d.findViewById(R.id.btn_cmt).performClick();
		assertTrue(new File(root + "/Works/hello.mp3").isFile());
		// After the rename, the Works path must appear in the local music table, the old Record
		// path must be gone, and the Record folder must be empty.
		Wait.until(() -> LocalMusicSQLiteUtils.querySongInfoFromPath(l, root + "/Works/hello.mp3") != null);
		assertEquals(null, LocalMusicSQLiteUtils.querySongInfoFromPath(l, root + "/Record/" + saved[0]));
		assertEquals(0, new File(root + "/Record").list().length);
	}
}
