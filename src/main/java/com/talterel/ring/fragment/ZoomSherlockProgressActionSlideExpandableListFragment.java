/*
 * Same pull-to-refresh fragment, built on the zooming header list; getListView unwraps the inner
 * list from the pull-to-refresh wrapper.
 */
package com.talterel.ring.fragment;

import android.content.Context;

import com.talterel.ring.ui.ZoomPullToRefreshActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.ZoomActionSlideExpandableListView;

/**
 * 下拉刷新的带头图铃音列表（ZoomActionSlideExpandableListView）Fragment：加载中显示进度条，列表无数据时显示可点击的空视图。视图由代码创建，子类无需布局。
 */
public class ZoomSherlockProgressActionSlideExpandableListFragment extends
		SherlockProgressPullToRefreshFragment<ZoomPullToRefreshActionSlideExpandableListView> {

	@Override
	protected ZoomPullToRefreshActionSlideExpandableListView createPullToRefreshListView(Context context) {
		return new ZoomPullToRefreshActionSlideExpandableListView(context);
	}

	/**
	 * 下拉刷新列表中的列表，头图由getHeaderView()取得
	 */
	public ZoomActionSlideExpandableListView getListView() {
		// getPullToRefreshListView is null outside the view's lifetime, so call this only between
		// onCreateView and onDestroyView.
		return getPullToRefreshListView().getRefreshableView();
	}
}
