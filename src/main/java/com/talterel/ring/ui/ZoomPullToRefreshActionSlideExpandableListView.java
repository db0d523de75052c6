/*
 * Supplies a ZoomActionSlideExpandableListView as the list wrapped by the shared pull-to-refresh
 * base. With only a Context constructor it can be created only in code, since layout inflation
 * calls the constructor that also takes an AttributeSet.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tjerkw.slideexpandable.library.ZoomActionSlideExpandableListView;

/**
 * 可下拉/上拉刷新的ZoomActionSlideExpandableListView（带头图的专辑铃音列表）
 */
public class ZoomPullToRefreshActionSlideExpandableListView extends
		PullToRefreshSlideExpandableListBase<ZoomActionSlideExpandableListView> {

	public ZoomPullToRefreshActionSlideExpandableListView(Context context) {
		super(context);
	}

	@Override
	protected ZoomActionSlideExpandableListView newListView(Context context, AttributeSet attrs) {
		return new ZoomActionSlideExpandableListView(context, attrs);
	}
}
