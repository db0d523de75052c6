/*
 * Supplies a plain ActionSlideExpandableListView as the list that the shared pull-to-refresh base
 * wraps; the base fixes the vertical direction and the list id, so this subclass only picks the
 * list type and passes both constructors through.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * 可下拉/上拉刷新的ActionSlideExpandableListView（铃音列表）
 */
public class PullToRefreshActionSlideExpandableListView extends
		PullToRefreshSlideExpandableListBase<ActionSlideExpandableListView> {

	public PullToRefreshActionSlideExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ActionSlideExpandableListView newListView(Context context, AttributeSet attrs) {
		return new ActionSlideExpandableListView(context, attrs);
	}
}
