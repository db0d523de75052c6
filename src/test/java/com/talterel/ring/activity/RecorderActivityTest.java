package com.talterel.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.talterel.library.music.tools.DateFormatUtils;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;

import java.io.File;
import java.time.Duration;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

	@After
	public void reset() {
		BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
	}

	@Test
	public void recordsShowsTheTimeAndSavesTheTake() {
		BackgroundExecutor.setExecutor(Runnable::run);
		RecorderActivity a = Robolectric.buildActivity(RecorderActivity_.class).setup().get();
		a.findViewById(R.id.btn_spn).performClick();
		assertTrue(a.isRecording());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(DateFormatUtils.timeFormatFromMS(2000),
				((TextView) a.findViewById(R.id.txt_progress)).getText().toString());

		a.findViewById(R.id.btn_spn).performClick();
		assertTrue(a.findViewById(R.id.btn_save).isEnabled());
		a.findViewById(R.id.btn_save).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(a.getString(R.string.recordingsaved), ShadowToast.getTextOfLatestToast());
		String[] saved = new File(MetaDataUtils.getInstance().readCachePath() + "/Record").list();
		assertEquals(1, saved.length);
		assertTrue(saved[0].endsWith(".mp3"));
	}
}
