/*
 * Shows a paged list of choice entries from HomeChoiceListMutual in a pull-to-load list, titles
 * the action bar and switches between a progress view, the list and an error view. init builds the
 * backing list and adapter before initView wires the list and requests page 1. Each response
 * appends rows and advances page, and it resets page to 1 when a page holds fewer than 10 rows,
 * which the pull listener treats as the end.
 */
package com.talterel.ring.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talterel.ring.R;
import com.talterel.ring.adapter.HomeChoiceListAdapter;
import com.talterel.ring.mutual.HomeChoiceListMutual;
import com.talterel.ring.mutual.entity.HomeChoiceListItemEntity;
import com.talterel.ring.utils.StatisticsUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class HomeChoiceFragment extends SherlockProgressListFragment {
	/**
	 * Called after init, so listAdapter already exists when initContentView attaches it.
	 */
	@AfterViews
	void initView() {
		isDestroy = false;

		initActionBar();
		initContentView();

		fetchRemoteDataList(true);
	}

	private void initActionBar() {
		ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		// Requires that the action bar already carries a custom view that contains txvTitle.
		TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.txvTitle);
		titleTextView.setText(R.string.fragment_title_f);

	}

	private void initContentView() {
		mPullToRefreshListView = getPullToRefreshListView();
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A page value of 1 means no further page exists, so the user gets a toast and the
				// spinner closes after 1000 ms instead of a new request.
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
				// false keeps the current rows and appends the next page.
				fetchRemoteDataList(false);
			}
		});

		setListAdapter(listAdapter);
		setListShown(false);
	}

	@AfterInject
	void init() {
		mContext = getActivity();
		choiceListItemEntities = new ArrayList<HomeChoiceListItemEntity>();
		listAdapter = new HomeChoiceListAdapter(getActivity(), choiceListItemEntities);
	}

	private void fetchRemoteDataList(final boolean isRefresh) {
		// A refresh restarts from page 1 and empties the list, so a retry from the error view
		// rebuilds the list from scratch.
		if (isRefresh) {
			page = 1;
			choiceListItemEntities.clear();
		}
		HomeChoiceListMutual.mutual(page, new Response.Listener<HomeChoiceListMutual>() {
			@Override
			public void onResponse(HomeChoiceListMutual response) {
				if (isDestroy) {
					return;
				}
				// Pages of 10: page 1 returning 10 rows gives page 2; a second page of 4 gives 3,
				// then resets page to 1.
				if (response.Success) {
					page++;
					choiceListItemEntities.addAll(response.Obj);
					if (response.Obj.size() < 10) {
						page = 1;
					}
				}
				if (mPullToRefreshListView != null)
					listAdapter.notifyDataSetChanged();

				if (choiceListItemEntities.isEmpty()) {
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
				// A failed first load or retry shows the network error view; a failed load-more
				// only stops the spinner and keeps the existing rows.
				if (isRefresh) {
					refreshError(true);
				} else if (mPullToRefreshListView != null) {
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestroy = true;
	}

	/**
	 * Touches views only while the fragment is visible; clearing the empty-view click stops later
	 * taps from fetching again.
	 */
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
	 * Sets the network or no-data message and makes the empty view retry with a full refresh.
	 */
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
				fetchRemoteDataList(true);
			}
		});
		setListShown(true);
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

	/**
	 * 页数
	 */
	private int page = 1;
	/**
	 * 选择的ListItem数据
	 */
	private ArrayList<HomeChoiceListItemEntity> choiceListItemEntities;
	/**
	 * 选择的Adapter
	 */
	private HomeChoiceListAdapter listAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Context临时变量
	 */
	private Context mContext;

	/**
	 * Set by onDestroyView so that late responses are ignored; initView clears it.
	 */
	private boolean isDestroy;
}
