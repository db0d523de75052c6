/*
 * Lets the user choose one locally stored song as the custom ringtone for a single contact or for
 * a group of contacts, chosen by an int extra read at creation. The song list comes from the local
 * music database and is shown by RingtoneAdapter; tapping a row previews it through the shared
 * music player and marks it selected, while the select button marks it without playing. mPosition
 * holds that selection and also decides which row shows the player icon and the selected image.
 * Confirm writes the song to each target contact, copies the new name and artist into the cached
 * contacts in DataStore, and for a single contact posts an event and returns the song as the
 * activity result. A player status receiver redraws the list so icons follow playback.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.ring.R;
import com.talterel.ring.database.utils.LocalMusicSQLiteUtils;
import com.talterel.ring.entity.ContactInfo;
import com.talterel.ring.entity.DataStore;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RingtoneActivity extends SherlockFragmentActivity implements
		View.OnClickListener {
	ListView list;
	TextView emptyText;
	RingtoneAdapter adapter;
	
	List<SongInfo> rings;

	/**
	 * Index into rings of the chosen song; -1 means nothing chosen, and confirm then shows a toast
	 * instead of saving.
	 */
	private int mPosition = -1;
	
	int flag = 0; //=0 表示单个联系人设置铃声，=1 表示群组设置铃声
	ContactInfo contactInfo;
	
	
	/**
	 * Filled only for group mode from the "contact_extra" list; in single mode contactInfo is used
	 * instead.
	 */
	List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initActionBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frg_view_handsel_crbt);

		// Both modes read the same "contact_extra" key, as a single Parcelable for 0 and as a list
		// for 1; any other value loads neither.
		flag = getIntent().getIntExtra("from_ronetone_extra", 0);

		if (flag == 0) {
			contactInfo = getIntent().getParcelableExtra(
					"contact_extra");
		} else if(flag == 1) {
			contactInfos = getIntent().getParcelableArrayListExtra(
					"contact_extra");
		}
		
		list = (ListView) findViewById(R.id.list);

		// Loaded once; the adapter holds this same list, so indexes in mPosition match rows
		// directly.
		rings = LocalMusicSQLiteUtils.getLocalMusic(this);

		adapter = new RingtoneAdapter(this, rings);
		list.setAdapter(adapter);

		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		
		initMusicReceiver();
	}
	
	public void initMusicReceiver(){
		 IntentFilter commandFilter = new IntentFilter();
	        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(this));
	        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(this));
	        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(this));
	        commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(this));
	        
	        registerReceiver(mIntentReceiver, commandFilter);
	}
	
	private void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			
			if (mPosition != -1) {
				SongInfo info = rings.get(mPosition);
				
				if (flag == 0) {
					// The contact object is updated first so updateDataStore can copy its new name
					// and artist into the cached lists.
					contactInfo.setCustomRingToneName(info.songName);
					contactInfo.setCustomRongToneArtist(info.artistName);
					Tools.updateRingTone(RingtoneActivity.this,
							String.valueOf(contactInfo.getContactId()), info.playPath, info.songId);

					updateDataStore(contactInfo);
					
					// Single mode posts the event, returns the song name and artist to the caller
					// and closes; the group branch does none of these.
					EventBus.getDefault().post(
							new BaseEvent("4"));
					
					Intent data = new Intent();
					data.putExtra("songName", info.songName);
					data.putExtra("artistName", info.artistName);
					setResult(RESULT_OK, data);
					finish();
				} else if(flag == 1) {
					for(int i=0;i<contactInfos.size();i++) {
						ContactInfo contactInfo = contactInfos.get(i);
						contactInfo.setCustomRingToneName(info.songName);
						contactInfo.setCustomRongToneArtist(info.artistName);
						//更新datastore
						updateDataStore(contactInfo);
						if (contactInfo != null)
							Tools.updateRingTone(RingtoneActivity.this,
									String.valueOf(contactInfo.getContactId()), info.playPath, info.songId);
					}
				}
			} else {
				Tools.showShortToast(this,
						getString(R.string.no_select_ringtone));
			}
			
			break;

		case R.id.btnCancel:
			finish();
			break;
		}
	}

	/**
	 * 更新下datastore中该联系人的铃声信息
	 */
	public void updateDataStore(ContactInfo contactInfo){
		if (contactInfo != null) {
			List<ContactInfo> cons = DataStore.getInstance().getFriendContactEntity().getContactAll();
			if(cons != null && !cons.isEmpty()){
				for(ContactInfo con : cons){
					if(con !=null && con.getContactId().equals(contactInfo.getContactId())){
						con.setCustomRingToneName(contactInfo.getCustomRingToneName());
						con.setCustomRongToneArtist(contactInfo.getCustomRongToneArtist());
					}
				}
				
				List<ContactInfo> cmcons = DataStore.getInstance().getFriendContactEntity().getContactCMOnly();
				if(cmcons != null && !cmcons.isEmpty()){
					for(ContactInfo con : cmcons){
						if(con !=null && con.getContactId().equals(contactInfo.getContactId())){
							con.setCustomRingToneName(contactInfo.getCustomRingToneName());
							con.setCustomRongToneArtist(contactInfo.getCustomRongToneArtist());
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home (up) button acts like back; other items go to the default handling.
		boolean res = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			res = true;
			break;

		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	class RingtoneAdapter extends BaseAdapter {

		Context mContext;
		List<SongInfo> infos;

		public RingtoneAdapter(Context mContext, List<SongInfo> infos) {
			super();
			this.mContext = mContext;
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return (infos == null) ? 0 : infos.size();
		}

		@Override
		public Object getItem(int position) {
			// Unlike getCount, an index past the end is not guarded here, so callers must stay
			// within getCount.
			return (infos == null) ? null : infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mPosition;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;

			if (infos != null) {
				final SongInfo mInfo = infos.get(position);

				if (v == null) {
					v = View.inflate(mContext, R.layout.item_ringtone_select,
							null);
				}

				if (mInfo != null && !TextUtils.isEmpty(mInfo.songName)) {
					((TextView) v.findViewById(R.id.txt_title))
							.setText(mInfo.songName);
				}

				if (mInfo != null && !TextUtils.isEmpty(mInfo.artistName)) {
					((TextView) v.findViewById(R.id.txt_brief))
							.setText(mInfo.artistName);
				}

				// Drawn from mPosition at bind time; later changes reach this row through
				// notifyDataSetChanged from the status receiver or direct updates in the row click
				// handler.
				setPlayerStu(v, position);
				
				ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (MusicPlayerUtils.isPlaying()) {
							MusicPlayerUtils.pause();
						} else if (MusicPlayerUtils.isReady()){
							MusicPlayerUtils.play();
						}
					}
				});
				
				final int pos = position;
				final View viewSpread = v;
				final ImageButton ivSpread = (ImageButton) v.findViewById(R.id.imgbtn_spread);
				
				setSpreadStu(position, ivSpread);
				
				v.findViewById(R.id.imgbtn_spread).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Selects the song without playing it; only this row's image is
								// updated here, other rows change on their next redraw.
								mPosition = pos;

								setSpreadStu(pos, ivSpread);
							}
						});

				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Playback starts only when the song has a path; the row is marked
						// selected either way.
						if (mInfo != null && !TextUtils.isEmpty(mInfo.playPath)) {
							ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
							
							MusicTrackTag mtt = new MusicTrackTag();
					        
					        mtt.trackType = EnumSet.TrackType.APP_RING;
					        mtt.trackId = mInfo.songId;
					        mtt.playPath = mInfo.playPath;
					        songs.add(mtt);
					        
					        MusicLP mlp = new MusicLP(songs);
							
					        MusicPlayerUtils.openMusicLP(mlp);
					        MusicPlayerUtils.skipTo(0);
						}
						
						mPosition = pos;
						// Passes mPosition, just set to pos, so this row shows the player icon
						// right away without waiting for a redraw.
						setPlayerStu(viewSpread, RingtoneActivity.this.mPosition);
						setSpreadStu(pos, ivSpread);
					}
				});
			}

			return v;
		}
	}
	
	private void setPlayerStu(View v, int position) {
		View place = v.findViewById(R.id.view_place);
		ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
		
		if (position == mPosition) {
			place.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			
			if (MusicPlayerUtils.isPlaying()) {
				iv.setImageResource(R.drawable.ic_item_pause);
			} else {
				iv.setImageResource(R.drawable.ic_item_play);
			}
		} else {
			iv.setVisibility(View.GONE);
			place.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Example: with mPosition 2, row 2 gets the selected image and every other row the plain one.
	 */
	private void setSpreadStu(int position, ImageButton iv) {
		if (position == mPosition) {
			iv.setImageResource(R.drawable.ic_select_music_s);
		} else {
			iv.setImageResource(R.drawable.ic_select_music);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Any exception is swallowed so super.onDestroy always runs; if unregistering throws, the
		// stop call after it is skipped.
		try {
			unregisterReceiver(mIntentReceiver);
			MusicPlayerUtils.stop();
		} catch (Exception e) {
		}
		
		super.onDestroy();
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
	
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	
        	if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(context).equals(action) 
        			|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(context).equals(action) 
        			|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(context).equals(action)
        			|| EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(context).equals(action)) {
        		
        		// Delays the redraw by 300 ms so getView reads the updated player state when
        		// choosing the play or pause image.
        		new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				}, 300);
        	}
        }
    };
	
}
