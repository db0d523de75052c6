/*
 * Plain-list version of the shared pull-to-refresh fragment; the base class wraps whatever list
 * this returns in the loading container.
 */
package com.talterel.ring.fragment;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表Fragment：加载中显示进度条，列表无数据时显示可点击的空视图。视图由代码创建，子类无需布局。
 */
public class SherlockProgressListFragment extends SherlockProgressPullToRefreshFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView createPullToRefreshListView(Context context) {
		// The base onCreateView calls this, so a new list is built each time the view is rebuilt.
		return new PullToRefreshListView(context);
	}
}
