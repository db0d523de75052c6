/*
 * Base activity that owns one SoundRecorder and runs a status loop on a main-thread Handler.
 * recordStart posts mStatusTask, which reports elapsed and remaining time every second and stops
 * the recording when space runs out. Recorder errors, which can arrive on the writer thread, are
 * reposted to the main thread before onRecordError runs. initSoundRecorder must be called before
 * any other recorder method.
 */
package com.talterel.library.musicmake;

import android.os.Handler;

import com.actionbarsherlock.app.SherlockActivity;
import com.talterel.library.music.tools.LogShow;

/**
 * 录音界面的基类: initSoundRecorder(根目录) 后用 recordStart / recordStop / recordSave 录音,
 * 录音中每秒回调 onRecordStatus(已录时长, 剩余时长), 出错时回调 onRecordError, 都在主线程上.
 */
public abstract class SoundRecorderActivity extends SherlockActivity implements SoundRecorder.OnErrorListener {

	private static final long STATUS_INTERVAL = 1000;

	private SoundRecorder mRecorder;
	private final Handler mHandler = new Handler();

	private final Runnable mStatusTask = new Runnable() {
		@Override
		public void run() {
			// Ends the loop without rescheduling once recording has stopped, including a stop made
			// by the writer thread after an error.
			if (!mRecorder.isRecording()) {
				return;
			}
			long surplusTime = mRecorder.surplusTime();
			if (surplusTime <= 0) {
				// The recorder checks space only at start, so running out mid-take is caught here.
				mRecorder.stop();
				onRecordError(SoundRecorder.RecorderError.DISK_SPACE_LIMIT);
				return;
			}
			onRecordStatus(mRecorder.recordTime(), surplusTime);
			mHandler.postDelayed(this, STATUS_INTERVAL);
		}
	};

	/**
	 * @param rootDir 录音保存的目录
	 */
	public void initSoundRecorder(String rootDir) {
		mRecorder = new SoundRecorder(rootDir, this);
	}

	public boolean isRecording() {
		return mRecorder.isRecording();
	}

	public boolean recordStart() {
		if (mRecorder.start()) {
			mHandler.post(mStatusTask);
			return true;
		}
		return false;
	}

	public boolean recordStop() {
		// Removed before stopping, so no status update reports a stopped take.
		mHandler.removeCallbacks(mStatusTask);
		return mRecorder.stop();
	}

	/**
	 * 保存上一段停止的录音为 根目录/name.mp3
	 */
	public boolean recordSave(String name) {
		return mRecorder.save(name);
	}

	@Override
	public void onError(final SoundRecorder.RecorderError error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Stops the status loop so no status update follows the error report.
				mHandler.removeCallbacks(mStatusTask);
				onRecordError(error);
			}
		});
	}

	protected void onRecordError(SoundRecorder.RecorderError error) {
		LogShow.e("录音出错: " + error);
	}

	protected void onRecordStatus(long recordTime, long surplusTime) {
		LogShow.d("录音 " + recordTime + "ms, 剩余 " + surplusTime + "ms");
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mStatusTask);
		if (mRecorder != null) {
			mRecorder.release();
		}
		super.onDestroy();
	}
}
