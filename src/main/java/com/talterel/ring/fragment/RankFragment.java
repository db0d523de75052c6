/*
 * Shows one ranking list of ring items in a pull-to-refresh expandable list, loading pages from
 * RankRingMutual and appending each page to a list that the adapter shares. A full reload starts
 * again at page 1 with no rows, and pulling up from the end loads the next page until a short page
 * marks the end. Player status broadcasts and bus events of type "14" or "15" only redraw the
 * adapter. Views, the receiver and bus registration are set up in initViews and torn down in
 * onDestroyView, and network replies that arrive after that are ignored.
 */
package com.talterel.ring.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.ring.R;
import com.talterel.ring.adapter.ActionSlideExpandableListViewAdapter;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.mutual.RankRingMutual;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;
import com.talterel.ring.utils.StatisticsUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

@EFragment
public class RankFragment extends SherlockProgressActionSlideExpandableListFragment {
	private PullToRefreshActionSlideExpandableListView mPullToRefreshListView;
	protected boolean isCreated = false;
	/**
	 * The next page to request. A value of 1 also means there are no further pages, because a
	 * short page resets it to 1 and a pull-up at page 1 only shows a toast.
	 */
	private int page = 1;
	/**
	 * 排行榜类型
	 */
	@FragmentArg
	int type;
	/**
	 * The adapter holds this same list, so it is cleared and appended in place and the adapter is
	 * then notified.
	 */
	private ArrayList<RingListItemEntity> rankEntities;
	private ActionSlideExpandableListViewAdapter rankAdapter;
	/**
	 * Set in onDestroyView and checked by both network callbacks, since a reply may arrive after
	 * the view is gone.
	 */
	private boolean isDestroy;
	private Context mContext;
	
	@AfterInject
	void init() {
		this.mContext = getActivity();
		// An unset int argument is 0, so a missing ranking type falls back to 1 before the adapter
		// is built with it.
		type = type == 0 ? 1 : type;
		rankEntities = new ArrayList<RingListItemEntity>();
		rankAdapter = new ActionSlideExpandableListViewAdapter(getActivity(), rankEntities, true, type, getFragmentManager());
		isCreated = true;
	}
	
	@AfterViews
	void initViews() {
		isDestroy = false;
		EventBus.getDefault().register(this);
		initContentViews();
		
		// add intents while the music status is changed
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext));
        commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext));
        // Unregistered in onDestroyView; each registration here needs that matching call on the
        // same context.
        mContext.registerReceiver(mIntentReceiver, commandFilter);
        
        fatchRemoteData(true);
	}

	private void initContentViews() {
		mPullToRefreshListView = getPullToRefreshListView();
		// Only a pull up from the end triggers onRefresh, so here it always means "load the next
		// page".
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
				// Page 1 means the last reply was short or no page has loaded yet, so nothing is
				// fetched and the spinner is closed after a second.
				if (page == 1) {
					Toast.makeText(getActivity(), "没有更多数据", 0).show();
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
						}
					}, 1000);
				} else {
					fatchRemoteData(false);
				}
				
			}

		});
		setListAdapter(rankAdapter);
		setListShown(false);
	}

	private void fatchRemoteData(final boolean isRefresh) {
		// Rows are cleared before the request is sent, so a failed reload leaves the list empty
		// and shows the error view.
		if (isRefresh) {
			page = 1;
			rankEntities.clear();
		}
		RankRingMutual.mutual(type, page, new Response.Listener<RankRingMutual>() {
			@Override
			public void onResponse(RankRingMutual response) {
				if (!isDestroy) {
					if (response.Success) {
						// Example: a reply of 15 items on page 1 moves page to 2; a later reply of
						// 9 items resets it to 1, so the next pull-up only shows the toast.
						page++;
						rankEntities.addAll(response.Obj);
						// 当前返回的数据不足初始数据则表示到尽头了
						if (response.Obj.size() < 15) {
							page = 1;
						}
					}
					if (mPullToRefreshListView != null) {
						rankAdapter.notifyDataSetChanged();
					}
				
					// This is also reached when Success is false and nothing was loaded before;
					// page is not advanced, and the no-data view offers a retry.
					if (rankEntities.isEmpty()) {
						refreshError(false);
					} else {
						refreshFinished();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isDestroy) {
					// 如果处于刷新状态，则提示网络出错
					if (isRefresh) {
						refreshError(true);
					} else {
						// A failed next-page load keeps the rows already shown and only closes the
						// spinner.
						refreshFinished();
					}
				}
			}
		});
	}
	
	@UiThread
	public void refreshFinished() {
		// Does nothing while the fragment is not visible.
		if (isVisible()) {
			if (getPullToRefreshListView() != null && getPullToRefreshListView().isRefreshing()){
				getPullToRefreshListView().onRefreshComplete();
			}
			// Clears the retry listener that refreshError may have set.
			setEmptyOnClick(null);
			setListShown(true);
		}
	}
	
	@UiThread
	public void refreshError(boolean isNetworkError) {
		if (isNetworkError) {
			setEmptyImage(R.drawable.ic_wifi_error);
			setEmptyText(R.string.faild_no_network);
		}else {
			setEmptyImage(R.drawable.ic_faild_no_data);
			setEmptyText(R.string.faild_no_data);
		}
		// A retry shows the progress state again and starts a full reload from page 1.
		setEmptyOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListShown(false);
				fatchRemoteData(true);
			}
		});
		setListShown(true);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestroy = true;
		MusicPlayerUtils.stop();
		mContext.unregisterReceiver(mIntentReceiver);
		EventBus.getDefault().unregister(this);
	}
	
	@Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.onPageStart(getClass().getName());
    }
	
	@Override
	public void onPause() {
		super.onPause();
		StatisticsUtils.onPageEnd(getClass().getName());
	}
	
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can run before init has created rankAdapter, hence the isCreated
		// check.
		if (isCreated && isVisibleToUser) {
			rankAdapter.notifyDataSetChanged();
		}
	}
    
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext).equals(action)
            			|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext).equals(action)
            			|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext).equals(action)
            			|| EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext).equals(action)) {
            	// onReceive runs on the main thread here, so the rows are redrawn there 300 ms
            	// after any of the four status broadcasts.
            	new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						rankAdapter.notifyDataSetChanged();
					}
				}, 300);
            }
        }
    };
    
    /**
     * EventBus calls this on the main thread because of its name. The local type hides the ranking
     * type field.
     */
    public void onEventMainThread(BaseEvent baseEvent) {
		if (baseEvent != null) {
			String type = baseEvent.getType();
			if (baseEvent instanceof BaseEvent) {
				if ("14".equals(type)) {
					rankAdapter.notifyDataSetChanged();
				} else if ("15".equals(type)) {
					rankAdapter.notifyDataSetChanged();
				} 
			}
		}
	}
}
