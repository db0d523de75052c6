package com.talterel.ring.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.tjerkw.slideexpandable.library.ZoomActionSlideExpandableListView;

/**
 * 可下拉/上拉刷新的ZoomActionSlideExpandableListView（带头图的专辑铃音列表）
 */
public class ZoomPullToRefreshActionSlideExpandableListView extends
		PullToRefreshAdapterViewBase<ZoomActionSlideExpandableListView> {

	public ZoomPullToRefreshActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ZoomPullToRefreshActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ZoomActionSlideExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ZoomActionSlideExpandableListView lv = new ZoomActionSlideExpandableListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}
}
