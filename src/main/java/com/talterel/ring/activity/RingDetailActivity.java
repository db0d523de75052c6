/*
 * Shows one ring's detail screen: it fetches the ring by ringId, fills a list header with the
 * uploader, title and duration, and loads the ring into the shared music player as a one-track
 * list. The lifecycle drives the flow: onCreate builds the action bar and header, starts the first
 * fetch and registers a receiver for player status; onResume rebuilds the header, and onPause
 * empties the player list. Network answers go to Volley listeners that do nothing once isDestroy
 * is set. The receiver keeps the header's play button, seek bar and remaining-time text in step
 * with the player, and the header buttons set the ring, download it or send a praise.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.library.music.musicplayer.ours.engine.MusicLP;
import com.talterel.library.music.musicplayer.ours.engine.MusicTrackTag;
import com.talterel.library.music.tools.DateFormatUtils;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.MetaDataUtils;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.adapter.RingDetailAdapter;
import com.talterel.library.music.http.download.DownloadFactory;
import com.talterel.library.music.http.download.DownloadFactoryTask;
import com.talterel.library.music.http.download.DownloadInfo;
import com.talterel.ring.mutual.RingDetailMutual;
import com.talterel.ring.mutual.entity.RingDetailEntity;
import com.talterel.ring.ui.ItemNodataEntity;
import com.talterel.ring.ui.MyAvatarImageView;
import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.ListViewDialogUtils;
import com.talterel.ring.utils.MutualVerifyUtils;
import com.talterel.ring.utils.StatisticsUtils;
import com.talterel.ring.utils.Utils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class RingDetailActivity extends SherlockProgressActionSlideExpandableListActivity {

    /**
     * Injected from the launching intent's extras by the AndroidAnnotations-generated subclass;
     * used as the request key, as the track id given to the player and in the download file name.
     */
    @Extra
    String ringId;
    private Context mContext;

    private View headerView;
    private HeaderHolder mHeaderHolder;
    /** PullToRefresh */
    private PullToRefreshActionSlideExpandableListView mPullToRefreshListView;
    /**
     * Reset to 1 by each refresh; pulls from the end never move it forward.
     */
    private int page = 1;
    private int pageSize = 20;
    private ArrayList<Object> mItems;
    private RingDetailAdapter mAdapter;
    /**
     * Set in onDestroy so that Volley callbacks arriving later return without touching views of a
     * finished activity.
     */
    private boolean isDestroy;
    /**
     * Null until a fetch returns a tone, and cleared when each refresh starts; buildHeader and the
     * header button handlers read it.
     */
    private RingDetailEntity mRingEntity;
    /**
     * The single placeholder row put into the list once the detail has loaded.
     */
    private ItemNodataEntity mNodata;

    /**
     * The generated subclass calls this before the body of onCreate, so the adapter and
     * placeholder exist when initContentView attaches them to the list.
     */
    @AfterInject
    void init() {
	mContext = this;
	mItems = new ArrayList<Object>();
	mAdapter = new RingDetailAdapter(mContext, mItems);
	mNodata = new ItemNodataEntity();
	mNodata.click = new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The click only switches the row to its loading look and redraws the list; no request is
		// sent from here.
		mNodata.type = ItemNodataEntity.ShowType.LOADING;
		mAdapter.notifyDataSetChanged();
	    }
	};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.fragment_album_detail);
	ensureList();
	isDestroy = false;
	initActionBar();
	initContentView();
	// Starts the first load; the list stays hidden from initContentView's setListShown(false)
	// until refreshFinished or refreshError shows it.
	fatchData(true);
	// The action strings are resolved against this context, and mIntentReceiver compares each
	// incoming action against the same five values.
	IntentFilter commandFilter = new IntentFilter();
	commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
	commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext));
	commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext));
	commandFilter.addAction(EnumSet.PlayerStatus.PLAYING_UPDATE.getStringValue(mContext));
	commandFilter.addAction(EnumSet.PlayerStatus.ERROR.getStringValue(mContext));
	registerReceiver(mIntentReceiver, commandFilter);
    }

    @Override
    public void onDestroy() {
	// Set before unregistering, so any request answer that arrives afterwards is dropped.
	isDestroy = true;
	unregisterReceiver(mIntentReceiver);
	super.onDestroy();
    }

    @Override
    protected void onResume() {
	super.onResume();
	StatisticsUtils.onResume(this);
	// onPause cleared the player's list: the header's ring is put back in it
	buildHeader();
    }

    @Override
    protected void onPause() {
	SoftApplication.oldId = null;
	// the player's list is cleared: no list row is playing any more
	ConstantsUtils.PLAYING_SONG = "null";
	MusicPlayerUtils.cleanUpMusicLP();
	StatisticsUtils.onPause(mContext);
	super.onPause();
    }

    private void initActionBar() {
	ActionBar actionBar = getSupportActionBar();
	actionBar.setDisplayHomeAsUpEnabled(true);
	actionBar.setDisplayShowHomeEnabled(false);
	actionBar.setTitle(R.string.fragment_title_ring_detail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case android.R.id.home:
	    onBackPressed();
	    return true;
	default:
	    break;
	}

	return super.onOptionsItemSelected(item);
    }

    private void initContentView() {
	if (null == mPullToRefreshListView) {
	    mPullToRefreshListView = getPullToRefreshListView();
	}
	// Only pull-from-end is enabled, so onRefresh passes false and fatchData just ends the pull; a
	// pull from the start would reload from page 1.
	mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	mPullToRefreshListView
		.setOnRefreshListener(new OnRefreshListener<ActionSlideExpandableListView>() {

		    @Override
		    public void onRefresh(
			    PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
			Mode mode = refreshView.getCurrentMode();
			fatchData(Mode.PULL_FROM_START == mode);
		    }
		});
	// The header is inflated once and its views cached in mHeaderHolder, so buildHeader and the
	// receiver can update them without looking them up again.
	if (null == headerView) {
	    headerView = View.inflate(mContext, R.layout.header_ringdetail, null);
	    mHeaderHolder = new HeaderHolder();
	    mHeaderHolder.liyUser = (LinearLayout) headerView.findViewById(R.id.liyUser);
	    mHeaderHolder.nivAvatar = (MyAvatarImageView) headerView
		    .findViewById(R.id.nivAvatar);
	    mHeaderHolder.txvNick = (TextView) headerView.findViewById(R.id.txvNick);
	    mHeaderHolder.txvRelease = (TextView) headerView.findViewById(R.id.txvRelease);
	    mHeaderHolder.txvRingName = (TextView) headerView.findViewById(R.id.txvRingName);
	    mHeaderHolder.imgbPlayer = (ImageButton) headerView.findViewById(R.id.imgbPlayer);
	    mHeaderHolder.sbProgress = (SeekBar) headerView.findViewById(R.id.sbProgress);
	    mHeaderHolder.txvTime = (TextView) headerView.findViewById(R.id.txvTime);
	    mHeaderHolder.imbA = (ImageButton) headerView.findViewById(R.id.imbA);
	    mHeaderHolder.imbB = (ImageButton) headerView.findViewById(R.id.imbB);
	    mHeaderHolder.imbC = (ImageButton) headerView.findViewById(R.id.imbC);
	    mHeaderHolder.imbD = (ImageButton) headerView.findViewById(R.id.imbD);
	    mHeaderHolder.txvContent = (TextView) headerView.findViewById(R.id.txvContent);
	    // The seek bar only displays progress from PLAYING_UPDATE broadcasts; the user cannot drag
	    // it.
	    mHeaderHolder.sbProgress.setEnabled(false);
	}
	// The header is added before setListAdapter, since ListView on older Android versions rejects
	// addHeaderView once an adapter is set.
	getListView().addHeaderView(headerView);
	setListAdapter(mAdapter);
	setListShown(false);
    }

    private void fatchData(boolean isRefresh) {
	// A refresh drops the old entity first, so buildHeader returns early instead of showing the
	// previous ring while the request runs.
	if (isRefresh) {
	    page = 1;
	    mRingEntity = null;
	    fatchRingDetailData();
	} else {
	    // the detail has no further page: the pull from the end just ends
	    getPullToRefreshListView().onRefreshComplete();
	}
    }

    private void fatchRingDetailData() {
	RingDetailMutual.mutual(ringId, new Listener<RingDetailMutual>() {
	    @Override
	    public void onResponse(RingDetailMutual response) {
		if (isDestroy) {
		    return;
		}
		// A verified answer that has no tone counts as a no-data error, not a network error.
		if (MutualVerifyUtils.verify(mContext, response.result)) {
		    mRingEntity = response.tone;
		    if (null == mRingEntity) {
			refreshError(false);
		    } else {
			buildHeader();
			refreshFinished(false);
		    }
		}
	    }
	}, new ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
		if (isDestroy) {
		    return;
		}
		// Any Volley failure is shown as the network-error empty view.
		refreshError(true);
	    }
	});
    }

    /**
     * Completes a running pull, then replaces the list contents; with isOver false, the only value
     * passed here, the list ends up holding just the placeholder row and the header count text is
     * reset.
     */
    private void refreshFinished(boolean isOver) {
	if (null != getPullToRefreshListView() && getPullToRefreshListView().isRefreshing()) {
	    getPullToRefreshListView().onRefreshComplete();
	}
	mItems.clear();
	if (!isOver) {
	    mHeaderHolder.txvContent.setText("0条");
	    mNodata.type = ItemNodataEntity.ShowType.LOADING;
	    mItems.add(mNodata);
	}
	if (null != mAdapter) {
	    mAdapter.notifyDataSetChanged();
	}
	// Removes a retry handler that an earlier refreshError may have set.
	setEmptyOnClick(null);
	setListShown(true);
    }

    /**
     * Chooses the empty-view image and text by cause: true for a Volley failure, false for a
     * verified answer without a tone.
     */
    private void refreshError(boolean isNetworkError) {
	if (isNetworkError) {
	    setEmptyImage(R.drawable.ic_wifi_error);
	    setEmptyText(R.string.faild_no_network);
	} else {
	    setEmptyImage(R.drawable.ic_faild_no_data);
	    setEmptyText(R.string.faild_no_data);
	}
	setEmptyOnClick(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// A retry hides the list again and starts a fresh fetch from page 1.
		setListShown(false);
		fatchData(true);
	    }
	});
	setListShown(true);
    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
    }

    /**
     * Called from the fetch callback and from onResume, and returns early until the header exists
     * and a ring has loaded; each call opens a new one-track list in the player.
     */
    private void buildHeader() {
	if (null == mHeaderHolder || null == mRingEntity) {
	    return;
	}
	if (mRingEntity.user != null) {
	    mHeaderHolder.nivAvatar.setImageUrl(mRingEntity.user.avatar, ImageCacheManager
		    .getInstance().getImageLoader());
	    mHeaderHolder.txvNick.setText(""+mRingEntity.user.nick);
	    mHeaderHolder.txvRelease.setText(""+mRingEntity.verify_date);
	    mHeaderHolder.liyUser.setVisibility(View.VISIBLE);
	} else {
	    mHeaderHolder.liyUser.setVisibility(View.GONE);
	}

	// The track is tagged APP_RING with ringId as its id; the play button compares the player's
	// current track id with ringId to tell whether this ring is the one loaded.
	ArrayList<MusicTrackTag> songs = new ArrayList<MusicTrackTag>();
	MusicTrackTag mtt = new MusicTrackTag();
	mtt.trackType = EnumSet.TrackType.APP_RING;
	mtt.trackId = String.valueOf(ringId);
	mtt.playPath = mRingEntity.play_url;
	songs.add(mtt);
	MusicLP mlp = new MusicLP(songs);
	MusicPlayerUtils.openMusicLP(mlp);
	
	mHeaderHolder.txvRingName.setText(""+mRingEntity.title);
	mHeaderHolder.txvTime.setText(DateFormatUtils.timeFormatFromMS(mRingEntity.duration));
	// Three cases: while playing it pauses; if the player is ready on this ring it resumes;
	// otherwise skipTo(0) starts the first and only track of the list opened above.
	mHeaderHolder.imgbPlayer.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (MusicPlayerUtils.isPlaying()) {
		    MusicPlayerUtils.pause();
		} else if (MusicPlayerUtils.isReady() && ringId.equals(MusicPlayerUtils.getTrack().trackTag.trackId)) {
		    MusicPlayerUtils.play();
		} else {
		    MusicPlayerUtils.skipTo(0);
		}
	    }
	});
	
	mHeaderHolder.imbA.setOnClickListener(new OnClickListener(){
	    @Override
	    public void onClick(View v) {
		// The set-ring dialog gets the same file name that the download uses, plus the play URL.
		ListViewDialogUtils.buildSetRing(mContext, ringFileName(), mRingEntity.play_url).show();
	    }
	});
	
	mHeaderHolder.imbB.setOnClickListener(new OnClickListener(){
	    @Override
	    public void onClick(View v) {
		
	    }
	});
	
	mHeaderHolder.imbC.setOnClickListener(new OnClickListener(){
	    @Override
	    public void onClick(View v) {
		LogShow.e("----------------->>>", "down path -> "+mRingEntity.play_url);
		DownloadInfo info = new DownloadInfo();
		info.url = mRingEntity.play_url;
		// Saves into a Download folder under the cache path read from MetaDataUtils.
		info.downFile = new File(MetaDataUtils.getInstance().readCachePath()+"/Download", ringFileName());
		DownloadFactory.getInst().addTask(new DownloadFactoryTask(mContext, info));
	    }
	});
	mHeaderHolder.imbD.setOnClickListener(new OnClickListener(){
	    @Override
	    public void onClick(View v) {
		Utils.sendPraise(mContext, 1, 0, ringId, null);
	    }
	});
    }

    /**
     * Builds "title-id.mp3" and turns both slash kinds into underscores, so the title cannot add
     * folder levels: title "a/b" with ringId "7" gives "a_b-7.mp3"; a null title becomes the text
     * "null".
     */
    private String ringFileName() {
	String name = mRingEntity.title + "-" + ringId + ".mp3";
	return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Views of the inflated header, filled once in initContentView and updated by buildHeader and
     * the receiver.
     */
    private class HeaderHolder {
	LinearLayout liyUser;
	MyAvatarImageView nivAvatar;
	TextView txvNick, txvRelease, txvContent;
	TextView txvRingName, txvTime;
	SeekBar sbProgress;
	ImageButton imgbPlayer, imbA, imbB, imbC, imbD;
    }
    
    /**
     * Registered in onCreate and unregistered in onDestroy; it runs on the main thread and only
     * changes header views.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent paramAnonymousIntent) {
	    if (mHeaderHolder == null) {
		return;
	    }
	    String action = paramAnonymousIntent.getAction();
	    if (EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext).equals(action)) {
		mHeaderHolder.imgbPlayer.setImageResource(R.drawable.ibtn_ringdetail_pause);
	    } else if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext).equals(action)
		    || EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext).equals(action)) {
		mHeaderHolder.imgbPlayer.setImageResource(R.drawable.ibtn_ringdetail_play);
	    } else if(EnumSet.PlayerStatus.PLAYING_UPDATE.getStringValue(mContext).equals(action)){
		// Both extras default to 0 when missing; the text shows time left, so progress 15000 of
		// 40000 ms displays the format of 25000 ms.
		int pp = paramAnonymousIntent.getIntExtra(EnumSet.PlayerIntentKey.PROGRESS.getStringValue(mContext), 0);
		int dp = paramAnonymousIntent.getIntExtra(EnumSet.PlayerIntentKey.DURATION.getStringValue(mContext), 0);
		mHeaderHolder.sbProgress.setMax(dp);
		mHeaderHolder.sbProgress.setProgress(pp);
		mHeaderHolder.txvTime.setText(DateFormatUtils.timeFormatFromMS((dp-pp)));
	    } else if(EnumSet.PlayerStatus.ERROR.getStringValue(mContext).equals(action)) {
		// An ERROR broadcast only shows a short toast; the button icon is left as it was.
		Toast.makeText(mContext, "播放异常", Toast.LENGTH_SHORT).show();
	    }
	}
    };
}
