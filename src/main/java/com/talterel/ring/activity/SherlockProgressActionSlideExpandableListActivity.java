/*
 * Gives an activity a pull-to-refresh, slide-expandable list with a progress/empty wrapper.
 * ensureList finds the list, wraps it in a ProgressListContainer and sets that container's empty
 * view on the list. The other methods delegate to the list or to the container.
 */
package com.talterel.ring.activity;

import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talterel.ring.ui.ProgressListContainer;
import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * 下拉刷新铃音列表的Activity：setContentView之后调用ensureList，取布局中的PullToRefreshActionSlideExpandableListView（android.R.id.list），
 * 外面套上进度条和空视图。
 */
public class SherlockProgressActionSlideExpandableListActivity extends SherlockFragmentActivity implements
		ProgressListContainer.Host {

	private PullToRefreshActionSlideExpandableListView mPullToRefreshListView;
	private ProgressListContainer mContainer;

	/**
	 * 找到列表并建立进度条与空视图
	 */
	public void ensureList() {
		PullToRefreshActionSlideExpandableListView list = (PullToRefreshActionSlideExpandableListView) findViewById(android.R.id.list);
		// The container wraps the list found in the layout, and the list's empty view is taken
		// from that container.
		mContainer = ProgressListContainer.wrap(list);
		list.setEmptyView(mContainer.getEmptyView());
		// The field is only set here. Until ensureList runs, getPullToRefreshListView and
		// getProgressListContainer return null, and getListView and setListAdapter throw.
		mPullToRefreshListView = list;
	}

	public PullToRefreshActionSlideExpandableListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	public ActionSlideExpandableListView getListView() {
		// Returns the inner expandable list that the pull-to-refresh view wraps.
		return mPullToRefreshListView.getRefreshableView();
	}

	public void setListAdapter(ListAdapter adapter) {
		mPullToRefreshListView.setAdapter(adapter);
	}

	@Override
	public ProgressListContainer getProgressListContainer() {
		return mContainer;
	}
}
