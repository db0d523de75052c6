package com.talterel.ring.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * 可下拉/上拉刷新的ActionSlideExpandableListView（铃音列表）
 */
public class PullToRefreshActionSlideExpandableListView extends
		PullToRefreshAdapterViewBase<ActionSlideExpandableListView> {

	public PullToRefreshActionSlideExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ActionSlideExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ActionSlideExpandableListView lv = new ActionSlideExpandableListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}
}
