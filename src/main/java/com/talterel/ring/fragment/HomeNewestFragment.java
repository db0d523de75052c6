/*
 * Shows the newest rings from HomeNewestMutual in a pull-to-load expandable list whose rows follow
 * the music player's state. init builds the adapter over an untyped list and marks isCreated.
 * initViews registers for EventBus and player broadcasts, wires the list and loads page 1. Each
 * successful response appends rows, advances page or resets it after a page of fewer than 15 rows,
 * and applies the adapter's filter with "1" once any rows exist. Broadcasts, EventBus events and
 * becoming visible only redraw the adapter, and onDestroyView stops playback and undoes both
 * registrations.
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
import com.talterel.ring.adapter.HomeRingAdapter;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.mutual.HomeNewestMutual;
import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;
import com.talterel.ring.utils.StatisticsUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class HomeNewestFragment extends SherlockProgressActionSlideExpandableListFragment {
	/**
	 * Runs after init, so mContext and rankAdapter exist. EventBus and the receiver are registered
	 * here and unregistered in onDestroyView, so each view creation must be matched by one
	 * destruction.
	 */
	@AfterViews
	void initViews() {
		isDestroy = false;
		EventBus.getDefault().register(this);

		initContentViews();

		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext));
		mContext.registerReceiver(mIntentReceiver, commandFilter);

		fatchRemoteData(true);
	}

	private void initContentViews() {
		mPullToRefreshListView = getPullToRefreshListView();
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
				// page is 1 before the first successful load or after a short last page; in both
				// cases the user gets a toast and the spinner closes after 1000 ms.
				if (page == 1) {
					Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
						}
					}, 1000);
					return;
				}
				fatchRemoteData(false);
			};
		});

		setListAdapter(rankAdapter);
		setListShown(false);
	}

	@AfterInject
	void init() {
		mContext = getActivity();
		rankEntities = new ArrayList<Object>();

		rankAdapter = new HomeRingAdapter(getActivity(), rankEntities, "HomeNewestFragment", getFragmentManager());

		// Tells setUserVisibleHint that rankAdapter exists; a hint that arrives before init is
		// skipped, because the adapter would still be null.
		isCreated = true;
	}

	private void fatchRemoteData(final boolean isRefresh) {
		// A refresh restarts at page 1 and clears the rows; load-more keeps both.
		if (isRefresh) {
			page = 1;
			rankEntities.clear();
		}

		HomeNewestMutual.mutual(page, new Response.Listener<HomeNewestMutual>() {
			@Override
			public void onResponse(HomeNewestMutual response) {
				if (isDestroy)
					return;

				// Pages of 15: a response of 15 rows moves page from 1 to 2; a response of 9 rows
				// from page 2 sets page to 3 and then to 1, which the pull listener reads as no
				// more data.
				if (response.Success) {
					page++;
					rankEntities.addAll(response.Obj);
					if (response.Obj.size() < 15) {
						page = 1;
					}
				}

				if (mPullToRefreshListView != null) {
					rankAdapter.notifyDataSetChanged();
				}

				if (rankEntities.isEmpty()) {
					refreshError(false);
				} else {
					refreshFinished();
					// Runs only when rows exist, after the progress view is replaced; what "1"
					// selects depends on HomeRingAdapter's filter.
					rankAdapter.getFilter().filter("1");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isDestroy)
					return;
				// A failed first load or retry shows the network error view; a failed load-more
				// only stops the spinner and keeps the rows.
				if (isRefresh) {
					refreshError(true);
				} else {
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Generated code runs this on the UI thread; it changes views only while the fragment is
	 * visible.
	 */
	@UiThread
	public void refreshFinished() {
		if (isVisible()) {
			if (getPullToRefreshListView() != null && getPullToRefreshListView().isRefreshing()) {
				getPullToRefreshListView().onRefreshComplete();
			}
			setEmptyOnClick(null);
			setListShown(true);
		}
	}

	/**
	 * Sets the error image and text, then makes the empty view a retry button that performs a full
	 * refresh.
	 */
	@UiThread
	public void refreshError(boolean isNetworkError) {
		if (isNetworkError) {
			setEmptyImage(R.drawable.ic_wifi_error);
			setEmptyText(R.string.faild_no_network);
		} else {
			setEmptyImage(R.drawable.ic_faild_no_data);
			setEmptyText(R.string.faild_no_data);
		}
		setEmptyOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setListShown(false);
				fatchRemoteData(true);
			}
		});
		setListShown(true);
	}

	@Override
	public void onDestroyView() {
		// Setting isDestroy makes pending callbacks return early. The receiver and EventBus
		// registrations from initViews are undone here, and playback stops.
		super.onDestroyView();
		isDestroy = true;
		MusicPlayerUtils.stop();
		mContext.unregisterReceiver(mIntentReceiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Redraws the rows 300 ms after any of the four player status actions registered in initViews.
	 */
	private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext).equals(action)
					|| EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext).equals(action)
					|| EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext).equals(action)
					|| EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext).equals(action)) {

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						rankAdapter.notifyDataSetChanged();
					}

				}, 300);
			}
		}
	};

	protected boolean isCreated = false;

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

	/**
	 * Redraws the rows each time the fragment is shown to the user, once init has built the
	 * adapter.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreated && isVisibleToUser) {
			rankAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 页数
	 */
	private int page = 1;
	/**
	 * 列表数据
	 */
	private ArrayList<Object> rankEntities;

	private HomeRingAdapter rankAdapter;
	private PullToRefreshActionSlideExpandableListView mPullToRefreshListView;

	private Context mContext;

	private boolean isDestroy;

	/**
	 * 订阅EventBus返回铃声状态信息,同步当前铃声状态
	 */
	public void onEventMainThread(BaseEvent event) {
		// Codes 14 and 15 both redraw the adapter; null events and other codes are ignored.
		if (event == null) {
			return;
		}
		String typeCode = event.getType();
		if (event instanceof BaseEvent) {
			if ("14".equals(typeCode)) {
				rankAdapter.notifyDataSetChanged();
			} else if ("15".equals(typeCode)) {
				rankAdapter.notifyDataSetChanged();
			}
		}
	}

}
