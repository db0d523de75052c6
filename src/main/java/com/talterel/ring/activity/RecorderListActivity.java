/*
 * Lists the recordings found in the Record folder under the cached path, using an expandable list
 * and ListViewWorksAdapter. The generated init loads the songs, builds the adapter and registers a
 * receiver for four player status broadcasts. initView, which runs after it, attaches that adapter
 * to the list. Each matching broadcast redraws the list 300 ms later. onDestroy stops the music
 * player and unregisters the receiver.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.adapter.ListViewWorksAdapter;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.function.controls.ControlUmeng;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recorderlist)
public class RecorderListActivity extends SherlockFragmentActivity {
	
	private ListViewWorksAdapter mAdapter;
	private ArrayList<SongInfo>  mItems;
	
	private Context              mContext;
	
	@ViewById(R.id.list_content)
	ActionSlideExpandableListView mListView;
	
	@AfterInject
	void init() {
		mContext = this;
		initActionBar();
		// The same folder RecorderActivity records into.
		mItems = LocalMusicSQLiteUtils.getLocalMusicFromPath(mContext, MetaDataUtils.getInstance().readCachePath() + "/Record");
		mAdapter = new ListViewWorksAdapter(mContext, mItems, getSupportFragmentManager());
		// The filter holds exactly the four player statuses that the receiver checks again.
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext));
		// Registered during init and unregistered in onDestroy, so it stays active for the
		// activity's whole life.
		registerReceiver(mIntentReceiver, commandFilter);
	}
	
	@AfterViews
	void initView() {
		mListView.setAdapter(mAdapter);
	}
	
	/** 初始化ActionBar */
	protected void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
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
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback when the list goes away, so a song started here does not keep playing.
		MusicPlayerUtils.stop();
		unregisterReceiver(mIntentReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ControlUmeng.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ControlUmeng.onResume(this);
	}
	
	/**
	 * Created with the activity instance, so it already exists when init registers it.
	 */
	private final BroadcastReceiver     mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext).equals(action)
					|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext).equals(action)
					|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext).equals(action)
					|| EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext).equals(action)) {
				// A receiver registered this way runs on the main thread, so the Handler posts the
				// redraw there, 300 ms after the status broadcast.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mAdapter.notifyDataSetChanged();
					}
				}, 300);
			}
		}};

}
