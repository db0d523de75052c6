/*
 * Exercises the ring-making pages reached from MyRingDiyFragment_: clipping a song in
 * EditRingActivity and saving it through SaveRingActivity into the works folder, two edge cases of
 * the clip editor, the works list with set-ring and delete, downloading a material from RingServer
 * after pull-to-refresh, and the help page. Files go under the cache path from MetaDataUtils.
 * Tests that need @Background work done at once swap BackgroundExecutor for a direct runner, and
 * reset puts the default back and stops the server after each test.
 */
package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ringdroid.soundfile.CheapSoundFile;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.Wait;
import com.talterel.ring.fragment.MyRingDiyFragment_;
import com.talterel.ring.stub.server.RingServer;
import com.talterel.ring.utils.ConstantsUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DiyTest {

	/**
	 * Download, Temp, Works and Material below are all folders under this path, the same one the
	 * app reads and writes.
	 */
	private final String root = MetaDataUtils.getInstance().readCachePath();

	@After
	public void reset() {
		// The executor is static, so a direct runner set by one test would otherwise carry into
		// the next.
		BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
		RingServer.stop();
	}

	/** The DIY page the left menu opens; clicks one of its buttons and gives the screen it starts. */
	private Intent diy(int button) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentViewActivity.class)
				.putExtra(ConstantsUtils.BUNDLE_PARAM_CLASSNAME, MyRingDiyFragment_.class.getName());
		FragmentViewActivity a = Robolectric.buildActivity(FragmentViewActivity.class, i).setup().get();
		// Runs pending main-looper work, such as a pending fragment transaction, before the button
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(button).performClick();
		// Started activities are only recorded, so the intent is returned for the caller to build.
		return shadowOf(a).getNextStartedActivity();
	}

	private File copy(String name, String folder) throws Exception {
		File f = new File(root + folder, name);
		f.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/server/files/" + name)) {
			// Files.copy without options throws if the target exists, so a name can be copied only
			// once per folder in a test.
			Files.copy(in, f.toPath());
		}
		return f;
	}

	/** Opens the edit-ring screen on a song, loaded. */
	private EditRingActivity edit(File song) {
		EditRingActivity e = Robolectric.buildActivity(EditRingActivity_.class,
				EditRingActivity_.intent(RuntimeEnvironment.getApplication()).mFilePath(song.getPath()).get()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return e;
	}

	/** Copies a ring into the works folder and scans it into the media store. */
	private File work(String name) throws Exception {
		File f = copy(name, "/Works");
		// Has the "media" provider run scan_file on the path, so the works list can find the file
		// through the media store.
		RuntimeEnvironment.getApplication().getContentResolver().call("media", "scan_file", f.getPath(), null);
		return f;
	}

	@Test
	public void clipsAnMp3BetweenTwoPointsIntoTheWorks() throws Exception {
		// @Background tasks now run on the calling thread, so loading and saving finish before
		// each click returns.
		BackgroundExecutor.setExecutor(Runnable::run);
		File song = copy("ring1.mp3", "/Download");
		CheapSoundFile sound = CheapSoundFile.create(song.getPath(), null);
		// Length in ms from frames times samples per frame over the rate: 100 frames of 1152
		// samples at 44100 Hz give 115200000 / 44100 = 2612 ms; 1000L keeps the product in long
		// arithmetic.
		int ms = (int) (1000L * sound.getNumFrames() * sound.getSamplesPerFrame() / sound.getSampleRate());
		// The test player then reports that same length for any source, so the editor's timeline
		// matches the decoded file.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ms, 0));

		EditRingActivity e = edit(song);
		e.findViewById(R.id.btn_start_right_ft).performClick();
		e.findViewById(R.id.btn_stop_left_ft).performClick();
		e.findViewById(R.id.btn_play).performClick();
		assertEquals(0, ShadowToast.shownToastCount()); // the preview plays without an error
		e.findViewById(R.id.btn_cmt).performClick();
		Intent next = shadowOf(e).getNextStartedActivity();
		File clip = new File(root + "/Temp/tr.mp3");
		assertEquals(clip.getPath(), next.getStringExtra("mTmpPath"));
		// Non-empty and smaller than the source, so the clip holds a cut part rather than a full
		// copy.
		assertTrue(clip.length() > 0 && clip.length() < song.length());

		SaveRingActivity s = Robolectric.buildActivity(SaveRingActivity_.class, next).setup().get();
		((EditText) s.findViewById(R.id.edit_name)).setText("clip");
		s.findViewById(R.id.btn_save).performClick();
		File work = new File(root + "/Works/clip.mp3");
		// Saving writes the named file into Works and removes the temporary clip.
		assertTrue(work.isFile() && !clip.exists());
		// Decoding the saved work again checks that it reads as audio with fewer frames than the
		// source.
		assertTrue(CheapSoundFile.create(work.getPath(), null).getNumFrames() < sound.getNumFrames());

		SaveRingGuideActivity g = Robolectric.buildActivity(SaveRingGuideActivity_.class,
				shadowOf(s).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) g.findViewById(R.id.grid_guide);
		// Builds the grid's child views without a layout pass, so getChildAt returns a cell to
		// click.
		shadowOf(grid).populateItems();
		grid.getChildAt(0).performClick();
		assertEquals(WorksListActivity_.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFileThePlayerCannotOpenStillTakesAPlayTap() throws Exception {
		BackgroundExecutor.setExecutor(Runnable::run);
		File song = copy("ring1.mp3", "/Download");
		// The test player throws IOException whenever this path is set as its data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(song.getPath()), new IOException());
		EditRingActivity e = edit(song);
		e.findViewById(R.id.btn_play).performClick();
		assertTrue(!e.isFinishing());
	}

	@Test
	public void aTapOnAClipHandleDoesNotLetTheNextDragElsewhereMoveIt() throws Exception {
		BackgroundExecutor.setExecutor(Runnable::run);
		File song = copy("ring1.mp3", "/Download");
		// A fixed 30 s gives the time text a known full span to compare against.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		EditRingActivity e = edit(song);
		View bar = e.findViewById(R.id.view_edit);
		TextView time = (TextView) e.findViewById(R.id.txt_time);
		String full = time.getText().toString();
		// The tap lands at x 5 near the bottom of the bar, where the left handle is aimed at; the
		// drag then runs across the top at y 10.
		float y = bar.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		// a tap on the left handle, then a drag from the middle of the bar
		for (float[] ev : new float[][] {{MotionEvent.ACTION_DOWN, 5, y}, {MotionEvent.ACTION_UP, 5, y},
				{MotionEvent.ACTION_DOWN, bar.getWidth() / 2, 10}, {MotionEvent.ACTION_MOVE, bar.getWidth() / 2 + 60, 10},
				{MotionEvent.ACTION_UP, bar.getWidth() / 2 + 60, 10}}) {
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) ev[0], ev[1], ev[2], 0));
		}
		// Unchanged time text means neither the tap nor the later drag moved a clip point.
		assertEquals(full, time.getText().toString());
	}

	@Test
	public void theWorksListShowsTheWorks() throws Exception {
		FakeMediaStore.install();
		File work = work("ring4.mp3");
		WorksListActivity w = Robolectric.buildActivity(WorksListActivity_.class, diy(R.id.btn_four)).setup().get();
		ListView list = (ListView) w.findViewById(R.id.list_content);
		// Builds the rows without a layout pass, so getChildAt(0) exists.
		shadowOf(list).populateItems();
		assertEquals("ring4.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
		list.getChildAt(0).findViewById(R.id.btn_spread).performClick();
		list.getChildAt(0).findViewById(R.id.ibtn_setring).performClick();
		// Lets the dialog fragment's transaction run before it is looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(w.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		list.getChildAt(0).findViewById(R.id.ibtn_delete).performClick();
		// Deleting must remove both the file and the adapter row.
		assertTrue(!work.exists() && list.getAdapter().getCount() == 0);
	}

	@Test
	public void deletingTwoWorksInTurnFromTheSameRowDeletesBoth() throws Exception {
		FakeMediaStore.install();
		File[] works = {work("ring4.mp3"), work("ring1.mp3")};
		WorksListActivity w = Robolectric.buildActivity(WorksListActivity_.class, diy(R.id.btn_four)).setup().get();
		ListView list = (ListView) w.findViewById(R.id.list_content);
		for (int i = 0; i < 2; i++) {
			// Rebuilt each turn because the first delete changes the adapter, after which row 0
			// holds the other work.
			shadowOf(list).populateItems();
			list.getChildAt(0).findViewById(R.id.btn_spread).performClick();
			list.getChildAt(0).findViewById(R.id.ibtn_delete).performClick();
		}
		assertTrue(!works[0].exists() && !works[1].exists() && list.getAdapter().getCount() == 0);
	}

	@Test
	public void listsTheMaterialsAndDownloadsOne() throws Exception {
		RingServer.start();
		RingMaterialActivity m = Robolectric.buildActivity(RingMaterialActivity_.class, diy(R.id.btn_three)).setup().visible().get();
		PullToRefreshListView pull = (PullToRefreshListView) m.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		// Waits for the first load from the server to give at least three rows.
		Wait.until(() -> list.getAdapter().getCount() >= 3);
		// each pull (a drag down past the header) reloads the list and closes its header
		int asked = RingServer.hits("/content/material");
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			// A DOWN at y 10, two short moves, a long move to 600 and an UP there, all at x 100,
			// make one drag down.
			for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 41},
					{MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
			}
			// Each reload must finish and its header close before the next drag starts.
			Wait.until(() -> !pull.isRefreshing());
		}
		// Exactly one extra request per pull, none more.
		assertEquals(asked + 2, RingServer.hits("/content/material"));
		assertTrue(!pull.isRefreshing());
		shadowOf(list).populateItems();
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.txt_title);
			// Picks the row by title; if no title matches, row stays null and the click below
			// throws.
			if (t != null && "双响".equals(t.getText().toString())) {
				row = list.getChildAt(i);
			}
		}
		row.findViewById(R.id.imgbtn_spread).performClick();
		File f = new File(root + "/Material/双响.mp3");
		// The download runs in the background, so the test waits for the file to appear under
		// Material.
		Wait.until(() -> f.isFile());
		assertEquals(1080, f.length());
	}

	@Test
	public void theHelpPageLoadsItsAsset() throws Exception {
		RingMakeHelpActivity h = Robolectric.buildActivity(RingMakeHelpActivity_.class, diy(R.id.btn_five)).setup().get();
		WebView web = (WebView) h.findViewById(R.id.webMakeHelp);
		// The help page must come from the app's assets rather than the network.
		assertEquals("file:///android_asset/make_help.html", shadowOf(web).getLastLoadedUrl());
		// read() gives the first byte, or -1 for an empty file, so a value above zero shows the
		// asset is packaged and not empty.
		assertTrue(h.getAssets().open("make_help.html").read() > 0);
	}
}
