/*
 * Lists ring material clips fetched page by page from the server, lets the user preview one clip
 * through the shared music player, and queues a clip download into a cache subfolder. refreshData
 * reloads page 1 and replaces the list, while nextData appends the next page; pull direction
 * chooses between them. Both write mItems and mPage, which MyAdapter reads on every redraw. A
 * broadcast receiver listens for player status changes and redraws the list, so the play/pause
 * icon on the previewed row follows the player. Playback is stopped and the receiver unregistered
 * when the activity is destroyed.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.library.music.http.download.DownloadFactory;
import com.talterel.library.music.http.download.DownloadFactoryTask;
import com.talterel.library.music.http.download.DownloadInfo;
import com.talterel.ring.mutual.RingMaterialMutual;
import com.talterel.ring.mutual.entity.RingMaterialEntity;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.utils.MutualVerifyUtils;
import com.talterel.ring.utils.StatisticsUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ringmaterial)
public class RingMaterialActivity extends MyBaseActivity {

	@ViewById(R.id.pull_refresh_list)
	PullToRefreshListView mPListView;
	
	@ViewById(R.id.view_alert)
	MutualAlertView mAlertView;

	private MyAdapter mAdapter;
	private Context mContext;

	/**
	 * Last page requested, starting at 1; nextData raises it before the request and lowers it
	 * again when the request fails, so the next pull retries the same page.
	 */
	private int mPage;
	/**
	 * Backing list for MyAdapter; refreshData replaces the reference and nextData appends to it,
	 * and the adapter always reads this field rather than a copy.
	 */
	private ArrayList<RingMaterialEntity> mItems;
	
	@AfterInject
	void init() {
		mContext = this;
		mAdapter = new MyAdapter();
		mItems = new ArrayList<RingMaterialEntity>();
		
		initActionBar();
		// Runs after injection and before views are bound, so the refresh callbacks may arrive
		// before or after initView; the adapter is already created so notifyDataSetChanged is safe
		// either way.
		refreshData();
		
		IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext));
        
        // Unregistered in onDestroy; the four actions added here are the same four that onReceive
        // checks.
        registerReceiver(mIntentReceiver, commandFilter);
	}

	@AfterViews
	void initView() {
		// The loading animation stays until the first refreshData response either fills the list
		// or shows an alert.
		mAlertView.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate, R.string.loading, null);
		
		// BOTH allows pull-down (reload page 1) and pull-up (load next page); the refresh
		// callbacks later narrow this to PULL_FROM_START when the server reports no more pages.
		mPListView.setMode(Mode.BOTH);
		mPListView.setAdapter(mAdapter);
		mPListView.setOnRefreshListener(
				new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						Mode mode = refreshView.getCurrentMode();
						
						if (Mode.PULL_FROM_START == mode) {
							refreshData();
						} else {
							nextData();
						}
					}
			});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MusicPlayerUtils.stop();
		unregisterReceiver(mIntentReceiver);
	}
	
	private void refreshData() {
		mPage = 1;
		
		mItems.clear();
		
		RingMaterialMutual.mutual(mPage, 
				new Response.Listener<RingMaterialMutual>() {

					@Override
					public void onResponse(RingMaterialMutual response) {
						if (MutualVerifyUtils.verify(mContext, 
								response.result)) {
							// A null list from the server becomes an empty one, and null entries
							// are removed so getView never receives null for an in-range position.
							mItems = (response.material_list != null) ? response.material_list : new ArrayList<RingMaterialEntity>();
							mItems.removeAll(Collections.singleton(null));
							// has_more of 0 disables pull-up; any other value re-enables it, which
							// undoes a PULL_FROM_START set earlier by nextData.
							if (0 == response.has_more) {
								mPListView.setMode(Mode.PULL_FROM_START);
							} else {
								mPListView.setMode(Mode.BOTH);
							}
						}
						
						// Guards the case where the response arrives before views are bound, since
						// init starts this request before initView.
						if (mPListView != null) {
							mAdapter.notifyDataSetChanged();
							mPListView.onRefreshComplete();
						}
						
						// An empty list after a reload, whether from a failed verify or no data,
						// shows the no-data alert instead of the list.
						if (mItems.isEmpty()) {
							mAlertView.showAlert(R.drawable.ic_faild_no_data, 
									R.string.failedtoload, 
									null);
						} else {
							mAlertView.dismiss();
						}
					}
					
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mAlertView.showAlert(R.drawable.ic_wifi_error, 
								R.string.networkdisconnec, 
								null);
						mPListView.onRefreshComplete();
						
						LogShow.e("Tweet 数据加载失败" + error.fillInStackTrace());
					}

		});
	}
	
	private void nextData() {
		// Example: after the first refresh mPage is 1; a pull-up requests page 2, and if that
		// request fails mPage goes back to 1.
		mPage++;
		
		RingMaterialMutual.mutual(mPage,
				new Response.Listener<RingMaterialMutual>() {

					@Override
					public void onResponse(RingMaterialMutual response) {
						if (MutualVerifyUtils.verify(mContext, response.result)) {
							if (response.material_list != null) {
								int size = response.material_list.size();
								if (size > 0) {
									// Only non-null entries are appended, keeping the same rule
									// refreshData applies with removeAll.
									for (RingMaterialEntity ent : response.material_list) {
										if (ent != null) {
											mItems.add(ent);
										}
									}
								}
							}
							
							// Only narrows the mode here; a later refreshData restores BOTH if
							// more pages exist.
							if (0 == response.has_more) {
								mPListView.setMode(Mode.PULL_FROM_START);
							}
						} else {
							mPage--;
						}
						
						mAdapter.notifyDataSetChanged();
						mPListView.onRefreshComplete();
					}
					
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogShow.e("Tweet 数据加载失败" + error.fillInStackTrace());
						// Undoes the increment so the failed page is requested again on the next
						// pull-up.
						mPage--;
						mPListView.onRefreshComplete();
					}
				});
	}
	
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	
        	if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext).equals(action) 
        			|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext).equals(action) 
        			|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext).equals(action)
        			|| EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext).equals(action)) {
        		
        		// The redraw runs 300 ms later on the main thread, so MusicPlayerUtils.isPlaying
        		// in getView is read after the status change has taken effect.
        		new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mAdapter.notifyDataSetChanged();
					}
				}, 300);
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
	
	/**
	 * Resolves both paths canonically so a title containing ".." or separators cannot place the
	 * file outside dir; the added separator stops a sibling such as "Material2" from matching
	 * "Material". Example: dir /c/Material and title "../x" resolve to /c/x.mp3, which fails the
	 * prefix test. An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Renders one row per entry; only the row at position old shows the play/pause icon, every
	 * other row shows a placeholder.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * Position of the row last tapped for preview; -1 means none, so no row shows the player
		 * icon.
		 */
		private int old = -1;
		
		@Override
		public int getCount() {
			return ((mItems == null) ? 0 : mItems.size());
		}

		@Override
		public Object getItem(int item) {
			// Out-of-range or missing data yields null, and getView then returns convertView
			// unchanged.
			return ((mItems == null || item >= mItems.size()) ? null : mItems.get(item));
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public int getItemViewType(int type) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEnabled(int position) {
			// No row is enabled for ListView item clicks; taps are handled by the click listeners
			// set on each row view in getView.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			Object object = getItem(position);
			
			if (object instanceof RingMaterialEntity) {
				if (v == null) {
					v = LayoutInflater.from(mContext).inflate(R.layout.item_ringmaterial, parent, false);
				}
				
				final RingMaterialEntity eny = (RingMaterialEntity) object;
				
				TextView tv = (TextView) v.findViewById(R.id.txt_title);
				tv.setText(eny.title + "");
				
				TextView tv1 = (TextView) v.findViewById(R.id.txt_brief);
				tv1.setText(eny.brief + "");
				
				final View place = v.findViewById(R.id.view_place);
				final ImageView iv = (ImageView) v.findViewById(R.id.stu_player);
				
				// The icon reflects the player state at draw time; the status receiver triggers
				// redraws when that state changes.
				if (position == old) {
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
				
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Toggles the single shared player; when it is neither playing nor ready
						// the tap does nothing.
						if (MusicPlayerUtils.isPlaying()) {
							MusicPlayerUtils.pause();
						} else if (MusicPlayerUtils.isReady()) {
							MusicPlayerUtils.play();
						}
					}
				});
				
				ImageButton ibtn = (ImageButton) v.findViewById(R.id.imgbtn_spread);
				ibtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogShow.e("----------------->>>", "down path -> " + eny.down_url);
						
						File dir = new File(MetaDataUtils.getInstance().readCachePath() + "/Material");
						File downFile = new File(dir, eny.title + ".mp3");
						// The download is skipped when the title would resolve to a file outside
						// the Material cache folder.
						if (!isInsideDir(dir, downFile)) {
							return;
						}
						
						DownloadInfo info = new DownloadInfo();
						info.url = eny.down_url;
						info.downFile = downFile;
						
						DownloadFactory.getInst().addTask(new DownloadFactoryTask(mContext, info));
					}
				});
				
				final int posi = position;
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogShow.e("----------------->>>", "play path -> " + eny.down_url);
						
						ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
				        MusicTrackTag mtt = new MusicTrackTag();
				        
				        mtt.trackType = EnumSet.TrackType.APP_RING;
				        mtt.trackId = eny.title;
				        mtt.playPath = eny.down_url;
				        songs.add(mtt);
				        
				        // Builds a one-track list for this clip, so skipTo(0) starts it at once
				        // and replaces whatever was playing before.
				        MusicLP mlp = new MusicLP(songs);
				        
				        MusicPlayerUtils.openMusicLP(mlp);
				        MusicPlayerUtils.skipTo(0);
				        
				        // Marks this row as the previewed one; the full redraw then moves the
				        // player icon here from the previous row.
				        old = posi;
				        
				        mAdapter.notifyDataSetChanged();
					}
				});
			}
			
			return v;
		}
	}
}
