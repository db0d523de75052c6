/*
 * Shows one subject's ring list under a zooming header image, loads pages from ChoiceOnclickMutual
 * and keeps the rows in step with the music player. init reads the subject's image url, num, intro
 * and isfree from the host activity's intent and builds the adapter. initViews then wires the
 * list, registers the player broadcast receiver and requests a page. Each response appends to
 * rankEntities and moves page forward or back to 1, and the pull-from-end listener reads page to
 * decide whether to load more. Player broadcasts and EventBus events only redraw the adapter, and
 * onDestroyView undoes both registrations and stops playback.
 */
package com.talterel.ring.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.http.volley.images.NetworkImageView;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.ring.R;
import com.talterel.ring.adapter.HomeSubiectAdapter;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.mutual.ChoiceOnclickMutual;
import com.talterel.ring.mutual.entity.RingListItemEntity;
import com.talterel.ring.ui.ZoomPullToRefreshActionSlideExpandableListView;
import com.talterel.ring.utils.ConstantsUtils;
import com.talterel.ring.utils.StatisticsUtils;
import com.tjerkw.slideexpandable.library.ZoomActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class HomeChoiceDetailFragment extends ZoomSherlockProgressActionSlideExpandableListFragment {
	@AfterViews
	void initViews() {
		// Cleared so that callbacks of the request started below are handled; onDestroyView sets
		// it again.
		isDestroy = false;
		initContentViews();
		initActionBar();

		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP.getStringValue(mContext));
		commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED.getStringValue(mContext));
		mContext.registerReceiver(mIntentReceiver, commandFilter);

		fatchRemoteData(true);
	}

	private void initContentViews() {
		// Only the first call binds the header image from img_url; later calls find the field set
		// and only reapply the mode, listener and adapter.
		if (mPullToRefreshListView == null) {
			mPullToRefreshListView = getPullToRefreshListView();
			ZoomActionSlideExpandableListView listView = getListView();
			NetworkImageView headerImageView = (NetworkImageView) listView.getHeaderView();
			headerImageView.setImageUrl(img_url, ImageCacheManager.getInstance().getImageLoader());
			listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ZoomActionSlideExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ZoomActionSlideExpandableListView> refreshView) {
				// page equals 1 before any successful load and after a short last page. In either
				// case a toast shows and the spinner closes after 1000 ms without a new request.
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
				// Passes true only when the pull came from the end; that flag decides whether a
				// failed request switches to the network error view.
				fatchRemoteData(PullToRefreshBase.Mode.PULL_FROM_END == refreshView.getCurrentMode());
			}
		});

		setListAdapter(rankAdapter);
		setListShown(false);
	}

	@AfterInject
	void init() {
		img_url = getActivity().getIntent().getStringExtra(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_URL);
		num = getActivity().getIntent().getStringExtra(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_NUM);
		intro = getActivity().getIntent().getStringExtra(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_INTRO);
		isfree = getActivity().getIntent().getBooleanExtra(ConstantsUtils.BUNDLE_PARAM_SUBJECT_KEYWORD_IS_FREE, false);

		mContext = getActivity();

		rankEntities = new ArrayList<RingListItemEntity>();

		rankAdapter = new HomeSubiectAdapter(getActivity(), rankEntities, intro, isfree, getFragmentManager());

		setHasOptionsMenu(true);
		EventBus.getDefault().register(this);
	}

	private void initActionBar() {
		ActionBar actBar = getSherlockActivity().getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			getSherlockActivity().onBackPressed();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void fatchRemoteData(final boolean isRefresh) {
		// Requests the current page for the subject's num. page is not reset here, so each call
		// continues from where the last response left it.
		ChoiceOnclickMutual.mutual(page, num, new Response.Listener<ChoiceOnclickMutual>() {
			@Override
			public void onResponse(ChoiceOnclickMutual response) {
				// Drops responses that arrive after onDestroyView.
				if (isDestroy)
					return;

				// Paging with pages of 15: page 1 returning 15 rows moves page to 2; page 2
				// returning 7 moves it to 3, then the size check sets it to 1, which marks the
				// end. A false Success flag leaves both page and the list unchanged.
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

				// An empty list, whether from zero rows or a false Success flag, shows the no-data
				// view with a retry click; otherwise the list replaces the progress view.
				if (rankEntities.isEmpty()) {
					refreshError(false);
				} else {
					refreshFinished();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isDestroy)
					return;
				// Closes a running spinner. Only calls made with isRefresh true switch to the
				// network error view, so the rows already shown stay visible.
				if (mPullToRefreshListView != null && mPullToRefreshListView.isRefreshing()) {
					mPullToRefreshListView.onRefreshComplete();
				}
				if (isRefresh) {
					refreshError(true);
				}
			}
		});
	}

	/**
	 * Generated code runs this on the UI thread. It acts only while the fragment is visible, and
	 * it clears the empty-view click so a tap no longer retries.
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
	 * Chooses the network or no-data image and text. It then turns the empty view into a retry
	 * button that hides the list and fetches again with isRefresh true.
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

	/**
	 * Sets isDestroy so that Volley callbacks still in flight return early. It also stops playback
	 * and undoes the receiver registered in initViews and the EventBus registration made in init.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestroy = true;
		MusicPlayerUtils.stop();
		mContext.unregisterReceiver(mIntentReceiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Redraws the rows 300 ms after any of the four player status broadcasts. The receiver is
	 * registered without a handler, so onReceive runs on the main thread and the new Handler posts
	 * there.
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
	 * 页数
	 */
	private int page = 1;
	/**
	 * 列表数据
	 */
	private ArrayList<RingListItemEntity> rankEntities;

	private HomeSubiectAdapter rankAdapter;
	private ZoomPullToRefreshActionSlideExpandableListView mPullToRefreshListView;

	/**
	 * Subject parameters copied from the activity intent in init: the header image url, the value
	 * sent with every page request, and the intro and free flag handed to the adapter.
	 */
	private String img_url;
	private String num;
	private String intro;
	private boolean isfree;

	private Context mContext;

	/**
	 * True from onDestroyView until the next initViews; both request listeners check it first.
	 */
	private boolean isDestroy;

	/**
	 * 订阅EventBus返回铃声状态信息,同步当前铃声状态
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event == null) {
			return;
		}
		// EventBus delivers onEventMainThread on the main thread. Codes 14 and 15 both only redraw
		// the adapter, and any other code or a null event is ignored.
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
