/*
 * Concrete pull-to-refresh fragment whose list is a PullToRefreshActionSlideExpandableListView
 * created in code. Progress and empty-view handling come from the base class.
 */
package com.talterel.ring.fragment;

import android.content.Context;

import com.talterel.ring.ui.PullToRefreshActionSlideExpandableListView;

/**
 * 下拉刷新的铃音列表（ActionSlideExpandableListView）Fragment：加载中显示进度条，列表无数据时显示可点击的空视图。视图由代码创建，子类无需布局。
 */
public class SherlockProgressActionSlideExpandableListFragment extends
		SherlockProgressPullToRefreshFragment<PullToRefreshActionSlideExpandableListView> {

	@Override
	protected PullToRefreshActionSlideExpandableListView createPullToRefreshListView(Context context) {
		return new PullToRefreshActionSlideExpandableListView(context);
	}
}
