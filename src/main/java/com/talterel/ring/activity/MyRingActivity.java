/*
 * Lists the songs that LocalMusicSQLiteUtils finds in the download and my-works paths in an
 * expandable list, or shows an empty-state alert when it finds none. The header shows the device's
 * default ringtone title, split into name and artist. A broadcast receiver for four player-status
 * actions and an EventBus subscription both lead to refreshes. The receiver and the subscription
 * are set up in onCreate and torn down in onDestroy, which also stops the player.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.ring.R;
import com.talterel.ring.adapter.MyRingExpandableListAdapter;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.utils.StatisticsUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyRingActivity extends SherlockFragmentActivity {

	ActionSlideExpandableListView list;
	/**
	 * Stays null when the ring query returns null or an empty list, so every refresh path checks
	 * it before use.
	 */
	MyRingExpandableListAdapter adapter;
    private MutualAlertView mViewLoad;
    private TextView txvName;
    private TextView txvArtist;
    /**
     * Set only when the ringtone title contains a dash; otherwise the previous values are kept.
     */
    private String strArtist;
    private String strTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initActionBar();

		setContentView(R.layout.my_ring2);
		mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
		list = (ActionSlideExpandableListView) findViewById(R.id.tone_list);


		// The query runs before initView so that initView's notifyDataSetChanged sees the adapter
		// when there are rings.
		List<SongInfo> rings = LocalMusicSQLiteUtils
				.getLocalMusicFromDownloadAndMyWorksPath(this);
		if (rings == null || rings.isEmpty()) {
			mViewLoad.showAlert(R.drawable.ic_localmusic_no_data,
					R.string.nomyring, null);

		} else {

			adapter = new MyRingExpandableListAdapter(this, rings,
					getSupportFragmentManager());
			list.setAdapter(adapter);
		}
		initMusicReceiver();
		initView();
		EventBus.getDefault().register(this);
	}
	/**
	 * Reads the system default ringtone again on every call, so a later event of type "10" picks
	 * up a ringtone changed since onCreate.
	 */
	private void initView(){
		Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(),
				getSystemDefultRingtoneUri());
        txvName = (TextView)findViewById(R.id.txvName);
        txvArtist = (TextView)findViewById(R.id.txvArtist);
		if (ringtone != null) {
            // Titles of the form "title-artist" are split across the two views
            String title = ringtone.getTitle(getApplicationContext());
            // Only the first dash splits the title: "Song-Band-Live" gives title "Song" and artist
            // "Band-Live". A leading dash gives an empty title.
            if(title.contains("-")){
                strTitle = title.substring(0, title.indexOf("-"));
                strArtist = title.substring(title.indexOf("-")+1, title.length());
                txvName.setText(strTitle);
                txvArtist.setText(strArtist);
            }else{
                txvName.setText(title);
            }
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}

	}
	private void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * The action bar's up arrow behaves like the back key; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The same four action strings, resolved through EnumSet.PlayerStatus with this context, are
	 * checked again inside mIntentReceiver.
	 */
	public void initMusicReceiver() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE
				.getStringValue(this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY
				.getStringValue(this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP
				.getStringValue(this));
		commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED
				.getStringValue(this));
		registerReceiver(mIntentReceiver, commandFilter);

	}

	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(context)
					.equals(action)
					|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(context)
							.equals(action)
					|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(context)
							.equals(action)
					|| EnumSet.PlayerStatus.GETTING_STARTED
							.getStringValue(context).equals(action)) {

				// The refresh runs 300 ms later on a Handler bound to the main looper, giving the
				// player time to settle. The adapter is null when there are no rings, so the
				// refresh is skipped in that state.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}, 300);

			}
		}
	};


    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);
    }
	@Override
	protected void onDestroy() {
		// Both calls sit in one try so that super.onDestroy still runs if unregistering or
		// stopping throws; an exception from unregisterReceiver skips MusicPlayerUtils.stop.
		try {
			unregisterReceiver(mIntentReceiver);
			MusicPlayerUtils.stop();
		} catch (Exception e) {
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtils.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onResume(this);
	}

	/**
	 * EventBus calls onEventMainThread on the main thread, so initView can touch views; types
	 * other than "10" are ignored.
	 */
	public void onEventMainThread(BaseEvent event) {
		String eventType = event.getType();
		if ("10".equals(eventType)) {
			initView();
		}
	}

}
