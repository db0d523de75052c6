/*
 * Records audio through the SoundRecorderActivity base into a Record folder under the cached path.
 * One button toggles between starting and stopping, and another saves the stopped recording under
 * a time-stamped name on a background thread. A successful save is followed by a media scan, and
 * the scanned song is inserted as a work that has not been uploaded. The isSave flag is set by a
 * successful stop and cleared by a new start or a successful save, and while it is set, leaving
 * through the list button, Back or Up first shows a confirmation dialog. The generated init runs
 * before initView, so the recorder is set up before the views exist.
 */
package com.talterel.ring.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.library.music.tools.DateFormatUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.library.musicmake.SoundRecorder;
import com.talterel.library.musicmake.SoundRecorderActivity;
import com.talterel.ring.R;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.entity.MyWorksEntity;
import com.talterel.ring.utils.AlertDialogUtils;
import com.talterel.ring.utils.MediaScannerUtils;
import com.talterel.ring.utils.MyWorksSQLiteUtils;
import com.talterel.ring.utils.StatisticsUtils;

import java.util.Calendar;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recorder)
public class RecorderActivity extends SoundRecorderActivity {
	
	private Context         mContext;

	@ViewById(R.id.txt_progress)
	TextView                mTxtTime;
	@ViewById(R.id.btn_spn)
	Button                  mBtnSpn;
	@ViewById(R.id.btn_list)
	Button                  mBtnList;
	@ViewById(R.id.btn_save)
	Button                  mBtnSave;
	@ViewById(R.id.anim_recorder)
	ImageView               mAnimRecorder;
	/**
	 * Taken from the ImageView's drawable in initView, so the layout must give that view an
	 * AnimationDrawable.
	 */
	private AnimationDrawable mAnim;
	
	/**
	 * True only while a stopped recording exists that has not been saved yet.
	 */
	private boolean  isSave = false;
	private String   mRootPath;

	@AfterInject
	void init() {
		mContext = this;
		// The same folder RecorderListActivity reads, and the base for the path that scanFile
		// passes to the media scanner.
		mRootPath = MetaDataUtils.getInstance().readCachePath() + "/Record";
		initActionBar();
		initSoundRecorder(mRootPath);
	}
	
	@AfterViews
	void initView() {
		mAnim = (AnimationDrawable) mAnimRecorder.getDrawable();
	}

	@Click({ R.id.btn_spn, R.id.btn_list, R.id.btn_save })
	void clickButton(View v) {
		switch (v.getId()) {
		case R.id.btn_spn: {		//停止/重新录制
			if (isRecording()) { // 停止
				// Only a successful stop marks the recording as savable; a failed stop leaves save
				// disabled.
				if (recordStop()) {
					isSave = true;
					mBtnSave.setEnabled(true);
				} else {
					Toast.makeText(mContext, "录音停止, 录音 失败.", Toast.LENGTH_SHORT).show();
					mBtnSave.setEnabled(false);
				}
				// The animation stops and the list button returns whether or not the stop
				// succeeded.
				mAnim.stop();
				mBtnList.setEnabled(true);
				mBtnSpn.setText(R.string.btn_recorder_next);
			} else {
				if (recordStart()) {
					mAnim.start();
					// Starting again clears isSave, so save stays disabled until this new
					// recording is stopped.
					isSave = false;
					mBtnSave.setEnabled(false);
					mBtnList.setEnabled(false);
					mBtnSpn.setText(R.string.btn_recorder_pause);
				} else {
					Toast.makeText(mContext, "录音启动失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
			break;
		case R.id.btn_save: { //保存
			// Disabled before the background save so a second tap cannot start another save;
			// saveOver enables it again only on failure.
			mBtnSave.setEnabled(false);
			saveFile();
		}
			break;
		case R.id.btn_list: {	//跳转
			// With an unsaved recording, the list opens and this screen closes only after the user
			// confirms.
			if (isSave) {
				AlertDialogUtils.build(mContext
						, R.string.systemprompt
						, R.string.recordingcancel
						, R.string.confirm
						, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								RecorderListActivity_.intent(mContext).start();
								finish();
							}
						}).show();
			} else {
				RecorderListActivity_.intent(mContext).start();
				finish();
			}
			break;
		}
		default: {
			
		}break;
		}
	}

	/** 初始化ActionBar */
	private void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Background 
	void saveFile() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March gives 2 and is shown as 3.
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSeconds = c.get(Calendar.SECOND);
		String fname =  getString(R.string.recorder_time_type, mMonth, mDay, mHour, mMinute, mSeconds);
		// isSave is tested first, so recordSave runs only when a stopped, unsaved recording
		// exists; otherwise the failure path runs.
		if (isSave && recordSave(fname)) {
			isSave = false;
			// The scanned path is the recording name plus ".mp3" under mRootPath.
			scanFile(mRootPath + "/" + fname + ".mp3");
			saveOver(true);
		} else {
			saveOver(false);
		}
	}
	
	/**
	 * Runs on the main thread because saveFile calls it from a background thread, and toasts and
	 * button changes need the UI thread.
	 */
	@UiThread
	void saveOver(boolean flag) {
		if (flag) {
			Toast.makeText(mContext, R.string.recordingsaved, Toast.LENGTH_SHORT).show();
		} else {
			mBtnSave.setEnabled(true);
			Toast.makeText(mContext, R.string.recordingfailed, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Background
	void scanFile(String path) {
		MediaScannerUtils.getInstance().scanFile(path, new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				LogShow.e("------------------->>>", "scl -> path -> " + path);
				// The song is looked up by the scanned path; when no row matches, no work is
				// inserted.
				SongInfo sInfo = LocalMusicSQLiteUtils.querySongInfoFromPath(mContext, path);
				if (sInfo != null) {
					MyWorksEntity ety = new MyWorksEntity();
					// New works get an id of -1 and are marked as not uploaded.
					ety.id = -1;
					ety.name = sInfo.songName;
					ety.duration = sInfo.songDuration;
					ety.isUpload = false;
					ety.path = sInfo.playPath;
					MyWorksSQLiteUtils.insertAndUpdateData(ety);
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Same confirmation as the list button: closing with an unsaved recording needs the user
		// to confirm.
		if (isSave) {
			AlertDialogUtils.build(mContext
					, R.string.systemprompt
					, R.string.recordingcancel
					, R.string.confirm
					, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}).show();
		} else {
			super.onBackPressed();
		}
		
	}

	@Override
	protected void onRecordError(SoundRecorder.RecorderError error) {
		super.onRecordError(error);
		switch (error) {
		case SDCARD_ACCESS_ERROR:
		// Card access and disk space errors share one message, and every other error shows the
		// generic failure.
		case DISK_SPACE_LIMIT: {
			Toast.makeText(mContext, R.string.nosdcard, Toast.LENGTH_SHORT).show();
		}
			break;
		default: {
			Toast.makeText(mContext, R.string.recordingfailed, Toast.LENGTH_SHORT).show();
		}
			break;
		}
	}
	
	@Override
	protected void onRecordStatus(long recordTime, long surplusTime) {
		super.onRecordStatus(recordTime, surplusTime);
		// recordTime is in milliseconds, and the elapsed time is shown as formatted text.
		mTxtTime.setText(DateFormatUtils.timeFormatFromMS(recordTime));
		LogShow.e("剩余时间 -> " + surplusTime);
	}
	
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

}
