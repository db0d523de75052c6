/*
 * Shows one category's ringtones in a list that loads further pages from SortRingMutual when
 * pulled up from the bottom. onCreate reads the SortEntity extra, starts the first request and
 * registers a player-status broadcast receiver and an EventBus subscriber; onDestroy undoes both
 * and stops playback. Each successful response appends to tone_list, advances page, and either
 * creates the HomeRingAdapter once or notifies it. Player broadcasts and bus events only redraw
 * the existing adapter.
 */
package com.talterel.ring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;
import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;
import com.talterel.ring.adapter.HomeRingAdapter;
import com.talterel.ring.event.BaseEvent;
import com.talterel.ring.mutual.SortRingMutual;
import com.talterel.ring.mutual.entity.SortEntity;
import com.talterel.ring.ui.MutualAlertView;
import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;
import com.talterel.ring.utils.StatisticsUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 分类铃音列表
 */
public class SortRingActivity extends SherlockFragmentActivity {
	/**
	 * Category read from the "ring_extra" extra; classId selects the request and className sets
	 * the title.
	 */
	SortEntity entity;
	/**
	 * Grows across pages; the adapter holds this same list, so appending and then calling
	 * notifyDataSetChanged shows the new rows.
	 */
	ArrayList<Object> tone_list = new ArrayList<Object>(); // 铃音数据
	PullToRefreshActionSlideExpandableListView list;
	HomeRingAdapter adapter;
	MutualAlertView mViewLoad; // 加载动画

	/**
	 * Handles the four player-status actions registered in initMusicReceiver.
	 */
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

				// 过300毫秒刷新
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Runs 300 ms after the status broadcast; the Handler is created in
						// onReceive on the main thread and posts back to it.
						if (adapter != null) adapter.notifyDataSetChanged();

					}
				}, 300);

			}
		}
	};
	private int old = -1;

	/** 下一次请求的页码，为1时表示没有更多数据 **/
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setContentView(R.layout.sort_ring_activity);

		// 获取点击Item的数据对象
		entity = (SortEntity) getIntent().getParcelableExtra("ring_extra");

		// Falls back to a generic title when the extra is missing or its name is empty.
		if (entity != null && !TextUtils.isEmpty(entity.className)) {
			setTitle(entity.className);
		} else {
			setTitle(getString(R.string.crbt_unknown));
		}

		list = (PullToRefreshActionSlideExpandableListView) findViewById(R.id.list);

		// Only pulling up from the bottom triggers onRefresh, which loads the next page.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
				/** 判断是否还有未加载的数据 **/
				if (page == 1) {
					// page back at 1 after a load means the last page had fewer than 15 items; the
					// spinner closes after one second without a request.
					Toast.makeText(SoftApplication.mContext, "没有更多数据",
							Toast.LENGTH_SHORT).show();
					refreshView.postDelayed(new Runnable() {

						@Override
						public void run() {
							list.onRefreshComplete();
						}
					}, 1000);
				} else {
					PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
					refreshData(mode);
				}

			}
		});

		mViewLoad = (MutualAlertView) findViewById(R.id.view_load);
		// Full-screen loading view, dismissed by the first response or error.
		mViewLoad.showAnim(R.drawable.ic_progress_loading, R.anim.anim_roate,
				R.string.loading, null);

		// First request, sent with page 1.
		refreshData(PullToRefreshBase.Mode.PULL_FROM_START);

		initMusicReceiver();

		// 注册Bus
		EventBus.getDefault().register(this);
	}

	public void initMusicReceiver() {
		final IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PAUSE
				.getStringValue(this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_PLAY
				.getStringValue(this));
		commandFilter.addAction(EnumSet.PlayerStatus.STATUS_STOP
				.getStringValue(this));
		commandFilter.addAction(EnumSet.PlayerStatus.GETTING_STARTED
				.getStringValue(this));

		// Registered here and unregistered in onDestroy.
		registerReceiver(mIntentReceiver, commandFilter);
	}

	private void refreshData(final PullToRefreshBase.Mode mode) {

		// Requests the current page number for the category id; results arrive on the two
		// listeners built below.
		SortRingMutual.mutual((int) entity.classId, page,
				createSortRingMutualListener(),
				createSortRingMutualErrorListener());
	}

	protected void initActionBar() {
		ActionBar actBar = getSupportActionBar();
		actBar.setDisplayShowHomeEnabled(false);
		actBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public Response.Listener<SortRingMutual> createSortRingMutualListener() {
		return new Response.Listener<SortRingMutual>() {

			@Override
			public void onResponse(SortRingMutual response) {

				if (null != response && null != response.Obj) {
					Log.v("Tag", response.Obj.toString());
				}
				if (mViewLoad != null) {
					mViewLoad.dismiss();
				}

				if (null != response && null != response.Obj) {
					// A response whose Obj is null or whose Success is false is shown as a load
					// failure.
					if (!response.Success) {
						// 加载失败
						showLoadingError();
					} else {

						if (response.Success) {
							// Paging: from 1, a 15-item response moves page to 2; a later response
							// of 7 items moves it to 3 and then back to 1, which the pull handler
							// reads as no more data.
							page += 1;

							// 添加所有数据
							tone_list.addAll(response.Obj);

							if (response.Obj.size() < 15) {
								page = 1;

							}

						}

						// An empty combined list, such as a first page with no items, is reported
						// as a failure.
						if (null != tone_list && !tone_list.isEmpty()) {
							// 加载成功

							if (adapter == null) {
								// Created once, on the first non-empty load; the last argument is
								// whether the category name ends with the 专区 suffix.
								adapter = new HomeRingAdapter(
										SortRingActivity.this, tone_list,
										"SortRingActivity",
										getSupportFragmentManager(), entity.className
												.endsWith("专区"));
								list.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							// 加载失败
							showLoadingError();
						}

						// Ends the pull-up spinner after a successful page.
						list.onRefreshComplete();

					}
				} else {
					// 加载失败
					showLoadingError();
				}
			}
		};
	}

	public Response.ErrorListener createSortRingMutualErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// The failure view is shown only while mViewLoad is set.
				if (mViewLoad != null) {
					mViewLoad.dismiss();
					// 加载失败
					showLoadingError();
				}
			}
		};
	}

	/**
	 * 加载错误信息显示
	 */
	private void showLoadingError() {
		// Closes any pull-up spinner before the failure view replaces the list area.
		list.onRefreshComplete();
		mViewLoad.showAlert(R.drawable.ic_faild_no_data,
				R.string.failedtoload, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retry resends the request with the current page value.
						refreshData(PullToRefreshBase.Mode.PULL_FROM_START);

					}

				});
	}

	@Override
	protected void onDestroy() {

		try {

			// Undoes the registrations from onCreate and stops playback; exceptions here are
			// swallowed so super.onDestroy still runs.
			unregisterReceiver(mIntentReceiver);
			EventBus.getDefault().unregister(this);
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

	/**
	 * EventBus calls this on the main thread for each posted BaseEvent; types "14" and "15" both
	 * only redraw the list.
	 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			String typeCode = event.getType();
			if (event instanceof BaseEvent && adapter != null) {
				if ("14".equals(typeCode)) {
					adapter.notifyDataSetChanged();
				} else if ("15".equals(typeCode)) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
