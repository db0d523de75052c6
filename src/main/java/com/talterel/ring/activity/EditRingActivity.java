/*
 * Lets the user choose a start and stop time, in milliseconds, within the audio file passed as an
 * extra, preview that span, and cut it into a temporary file whose path is handed to
 * SaveRingActivity_. init builds the output path and the clips-view listener, then starts
 * loadMusic in the background. loadMusic prepares a MediaPlayer and a CheapSoundFile, reads the
 * duration and sets up the clips view through initView. mEditStart and mEditStop are shared by the
 * listener and the buttons. play and playStop drive preview, while mTimeRefreshTask polls the
 * player to keep mPlayPro and the view's progress current.
 */
package com.talterel.ring.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talterel.library.music.tools.DateFormatUtils;
import com.talterel.library.music.tools.FileUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.view.MusicClipsListener;
import com.talterel.ring.view.MusicClipsView;
import com.ringdroid.soundfile.CheapSoundFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Description : 截取音频 
 */
@EActivity(R.layout.activity_edit_ring)
public class EditRingActivity extends MyBaseActivity {
	
	//音频path
	@Extra
	String mFilePath;

	/**
	 * Player duration in ms. It stays 0 until loadMusic has loaded both the player and the sound
	 * file, and it is the upper bound for mEditStop.
	 */
	private long mDuration;
	
	private String mTempFolderPath;
	private String mTempPath;
	
	private Context mContext;
	
	private File mFile;
	/**
	 * Selection bounds in ms. The nudge buttons keep 0 <= mEditStart <= mEditStop <= mDuration.
	 */
	private long mEditStart;
	private long mEditStop;
	
	private CheapSoundFile mSoundFile;
	/**
	 * Position of the current playback within the whole file, in ms. It is -1 while nothing plays;
	 * mTimeRefreshTask sets it and playStop resets it.
	 */
	private long mPlayPro = -1;
	/**
	 * Absolute start of the span being played. play gives the player only that span's bytes, so
	 * the player's position counts from 0 and this offset must be added back.
	 */
	private long mTempPro;
	private MediaPlayer mPlayer;
	@ViewById(R.id.btn_play) ImageButton mBtnPlay;
	@ViewById(R.id.txt_time) TextView mTxtTime;
	@ViewById(R.id.view_edit) MusicClipsView mClipsView;
	@ViewById(R.id.btn_cmt) Button mBtnCmt;
	@ViewById(R.id.btn_cal) Button mBtnCal;
	
	/**
	 * True from a successful play until the next playStop.
	 */
	private boolean playStu;
	private MusicClipsListener mClipsListener;
	
	@AfterInject
	void init() {
		if (null == mFilePath) {
			onBackPressed();
		} else {
			mContext = this;
			mTempFolderPath = MetaDataUtils.getInstance().readCachePath() + "/Temp";
			// mFilePath must contain a '.'. For "/x/song.mp3" the result is "<cache>/Temp/tr.mp3",
			// the same name on every cut, so each save overwrites the last.
			mTempPath = mTempFolderPath + File.separator + "tr" + mFilePath.substring(mFilePath.lastIndexOf("."));
			
			initActionBar();
			
			loadMusic();
			
			mClipsListener = new MusicClipsListener() {
				
				// Time of the last accepted onPlay request.
				long oldT;
				@Override
				public void onPlay(long pStart, long pStop) {
					LogShow.e("------------->>>", "pstart -> " + pStart + ", pstop -> " + pStop);
					// Requests within 1000 ms of the last accepted one are ignored, and playback
					// already running is not restarted.
					if (System.currentTimeMillis() - oldT >= 1000) {
						if (null != mPlayer && !mPlayer.isPlaying()) {
							mTempPro = pStart;
							play(pStart, pStop);
						}
						oldT = System.currentTimeMillis();
					}
				}
				
				@Override
				public void onClips(long start, long stop) {
					LogShow.e("------------->>>", "start -> " + start + ", stop -> " + stop);
					// Playback is ended before the selection changes.
					playStop();
					mEditStart = start;
					mEditStop = stop;
					
					mTxtTime.setText(DateFormatUtils.timeFormatFromMS(mEditStop - mEditStart));
				}
			};
		}
	}

	@AfterViews
	@UiThread
	void initView() {
		mClipsView.init(mDuration, mClipsListener);
		mTxtTime.setText(DateFormatUtils.timeFormatFromMS(mDuration));
	}
	
	@Background
	public void loadMusic() {
		try {
			// A failure here is only logged; loading continues.
			FileUtils.detectFolder(mTempFolderPath);
		} catch (IOException e) {
			LogShow.e("detectFolder error" + e.getMessage());
		} catch (RuntimeException e) {
			LogShow.e("detectFolder error" + e.getMessage());
		}
		
		//load music
		mFile = new File(mFilePath);
		try {
			MediaPlayer _mP = new MediaPlayer();
			_mP.setDataSource(mFile.getAbsolutePath());
			_mP.setAudioStreamType(AudioManager.STREAM_MUSIC);
			_mP.prepare();
			
			mPlayer = _mP;
		} catch (IOException e) {
			LogShow.e("load error" + e.getMessage());
			return;
		}
		
		// Always returns true, so loading is never cancelled through the listener.
		CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
			public boolean reportProgress(double fractionComplete) {
				return true;
			}
		};
		
		try {
			mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), listener);
		} catch (final FileNotFoundException e) {
			Log.e("---------------->>>", "load error", e);
			return ;
		} catch (final IOException e) {
			Log.e("---------------->>>", "load error", e);
			return ;
		}
		
		// Duration is read only after both the player and the sound file load; on any failure
		// above mDuration stays 0. onDestroy may release the player while the file loads.
		synchronized (this) {
			if (null == mPlayer) {
				return;
			}
			mDuration = mPlayer.getDuration();
		}
		// The selection starts as the whole file, from 0 to mDuration.
		mEditStop = mDuration;
		// initView is also @AfterViews and @UiThread. Calling it here re-initialises the clips
		// view on the UI thread with the now known duration once the views exist.
		if (null != mClipsView) {
			initView();
		}
	}
	
	@Click({	R.id.btn_play,
				R.id.btn_cmt, R.id.btn_cal, 
				R.id.btn_start_left_ft, R.id.btn_start_right_ft, 
				R.id.btn_stop_left_ft, R.id.btn_stop_right_ft, 
				R.id.btn_set_start, R.id.btn_set_stop	})
	void buttonClick(View v) {
		//set button click
		switch (v.getId()) {
		case R.id.btn_set_start:
			// Rejects setting the start after the stop. When not playing, mPlayPro is -1, so this
			// passes and the 0 < oldPL check below drops the click.
			if (mPlayPro > mEditStop) {
				return;
			}
			break;
		case R.id.btn_set_stop:
			if (mPlayPro < mEditStart) {
				return;
			}
			break;
		case R.id.btn_play:
			if (playStu) {
				playStop();
			} else {
				mTempPro = mEditStart;
				play(mEditStart, mEditStop);
			}
			return;
		}
		
		// Captured before playStop resets mPlayPro to -1.
		long oldPL = mPlayPro;
		playStop();
		switch (v.getId()) {
		case R.id.btn_cmt:
			if (save()) {
				SaveRingActivity_.intent(mContext).mTmpPath(mTempPath).start();
				finish();
			}
			break;
		case R.id.btn_cal:
			onBackPressed();
			break;
		
		case R.id.btn_start_left_ft:
			// Nudges by 200 ms and clamps at 0. For example, 150 becomes -50 and is then clamped
			// to 0.
			mEditStart -= 200L;
			mEditStart = mEditStart >= 0L ? mEditStart : 0L;
			mClipsView.setClips(mEditStart, mEditStop);
			
			mTxtTime.setText(DateFormatUtils.timeFormatFromMS(mEditStop - mEditStart));
			break;
		case R.id.btn_start_right_ft:
			mEditStart += 200L;
			// Clamped so the start never passes the stop.
			mEditStart = mEditStart > mEditStop ? mEditStop : mEditStart;
			mClipsView.setClips(mEditStart, mEditStop);
			
			mTxtTime.setText(DateFormatUtils.timeFormatFromMS(mEditStop - mEditStart));
			break;
		case R.id.btn_stop_left_ft:
			mEditStop -= 200L;
			mEditStop = mEditStop < mEditStart ? mEditStart : mEditStop;
			mClipsView.setClips(mEditStart, mEditStop);
			
			mTxtTime.setText(DateFormatUtils.timeFormatFromMS(mEditStop - mEditStart));
			break;
		case R.id.btn_stop_right_ft:
			mEditStop += 200L;
			// Clamped to the file's length.
			mEditStop = mEditStop > mDuration ? mDuration : mEditStop;
			mClipsView.setClips(mEditStart, mEditStop);
			
			mTxtTime.setText(DateFormatUtils.timeFormatFromMS(mEditStop - mEditStart));
			break;
		
		case R.id.btn_set_start:
			// Only applies while something was playing, since oldPL is -1 otherwise.
			if (0 < oldPL) {
				mEditStart = oldPL;
				mClipsView.setClips(mEditStart, mEditStop);
				
				mTxtTime.setText(DateFormatUtils.timeFormatFromMS(mEditStop - mEditStart));
			}
			break;
		case R.id.btn_set_stop:
			if (0 < oldPL) {
				mEditStop = oldPL;
				mClipsView.setClips(mEditStart, mEditStop);
				
				mTxtTime.setText(DateFormatUtils.timeFormatFromMS(mEditStop - mEditStart));
			}
			break;
		}
	}
	
	private boolean save() {
		boolean res = false;
		// Both bounds are 0, meaning the selection was never set. The next branch catches any
		// other empty span.
		if (0 == mEditStart && mEditStart == mEditStop) {
			Toast.makeText(mContext, "请先设置需要截取的音频段落", Toast.LENGTH_SHORT).show();
		} else if (mEditStart == mEditStop) {
			Toast.makeText(mContext, "没有截取部分内容, 请重新设置.", Toast.LENGTH_SHORT).show();
		} else {
			// Converts ms to seconds and then to frames. For example, 1500 ms becomes 1.5 s before
			// secondsToFrames.
			int startFram = CheapSoundFile.secondsToFrames(mSoundFile, ((double)mEditStart) * 0.001);
			int stopFram = CheapSoundFile.secondsToFrames(mSoundFile, ((double)mEditStop) * 0.001);
			
			File mOutFile = new File(mTempPath);
			
			try {
				// The third argument is a frame count, not an end frame.
				mSoundFile.WriteFile(mOutFile, startFram, stopFram - startFram);
				Toast.makeText(mContext, "截取成功", Toast.LENGTH_SHORT).show();
				res = true;
			} catch (IOException e) {
				Toast.makeText(mContext, "出现了错误, 截取失败", Toast.LENGTH_SHORT).show();
				LogShow.e(e.getMessage());
			}
		}
		
		return res;
	}
	
	private void play(long startTime, long stopTime) {
		if (null == mPlayer) {
			return;
		}
		int startFram = CheapSoundFile.secondsToFrames(mSoundFile, ((double)startTime) * 0.001);
		int stopFram = CheapSoundFile.secondsToFrames(mSoundFile, ((double)stopTime) * 0.001);
		// Byte offsets of the frames in the file. A negative value means no seekable offset, and
		// playback is skipped.
		int startByte = mSoundFile.getSeekableFrameOffset(startFram);
		int endByte = mSoundFile.getSeekableFrameOffset(stopFram);
		if ((startByte >= 0) && (endByte >= 0)) {
			try {
				mPlayer.reset();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				FileInputStream subsetInputStream = new FileInputStream(mFile.getAbsolutePath());
				// Hands the player only the bytes of the span, so position 0 corresponds to
				// startTime.
				mPlayer.setDataSource(subsetInputStream.getFD(), startByte,
						endByte - startByte);
				mPlayer.prepare();
			} catch (Exception e) {
				LogShow.e(e.getMessage());
				Toast.makeText(mContext, "出现了错误.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// When the span finishes, the UI returns to the stopped state.
			mPlayer.setOnCompletionListener(new OnCompletionListener() {
				public synchronized void onCompletion(MediaPlayer mPlayer) {
					playStop();
				}
			});
			
			// Reached only when prepare succeeded above.
			mPlayer.seekTo(0);
			mPlayer.start();
			
			playStu = true;
			mBtnPlay.setImageResource(R.drawable.ibtn_edit_pause);
			mClipsView.setPlayStatus(true);
			// Removing the task first keeps only one refresh chain pending.
			mHandler.removeCallbacks(mTimeRefreshTask);
            mHandler.postDelayed(mTimeRefreshTask, 200);
		} else {
			LogShow.e("播放错误");
		}
	}
	
	private void playStop() {
		mHandler.removeCallbacks(mTimeRefreshTask);
		if (null != mPlayer && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		
		playStu = false;
		mPlayPro = -1;
		mBtnPlay.setImageResource(R.drawable.ibtn_edit_play);
		mClipsView.setPlayStatus(false);
	}

	private Handler mHandler = new Handler();
	private Runnable mTimeRefreshTask = new Runnable() {
        public void run() {
    		if(mPlayer != null) {
    			if (mPlayer.isPlaying()) {
    				// For example, mTempPro 10000 plus a player position of 2500 gives mPlayPro
    				// 12500.
    				mPlayPro = mTempPro + mPlayer.getCurrentPosition();
    				mClipsView.setProgress(mPlayPro);
        		}

    			// Reposts every 500 ms while a player exists, even when paused. playStop and
    			// onDestroy remove it.
    			mHandler.postDelayed(this, 500);
    		}
        }
	};
	
	@Override
	protected void onResume() {
		StatisticsUtils.onResume(mContext);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		StatisticsUtils.onPause(mContext);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mTimeRefreshTask);
		// Shares the lock with loadMusic, so the duration read and the release never overlap.
		synchronized (this) {
			if (null != mPlayer) {
				mPlayer.release();
				mPlayer = null;
			}
		}
		super.onDestroy();
	}

}
