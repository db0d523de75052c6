/*
 * Wraps an ActionSlideExpandableListView, or a subclass of it, in the pull-to-refresh framework.
 * When the framework asks createRefreshableView for its list, creation is handed to the subclass's
 * newListView, and the result then always gets the id android.R.id.list. Pulling is fixed to
 * vertical for every subclass because getPullToRefreshScrollDirection is final.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * 可下拉/上拉刷新的ActionSlideExpandableListView（铃音列表及带头图的铃音列表共用）：竖向拉动，列表的id为android.R.id.list。
 * 子类给出列表的种类。
 */
public abstract class PullToRefreshSlideExpandableListBase<T extends ActionSlideExpandableListView> extends
		PullToRefreshAdapterViewBase<T> {

	public PullToRefreshSlideExpandableListBase(Context context) {
		super(context);
	}

	public PullToRefreshSlideExpandableListBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 新建列表（在父类构造中调用）
	 */
	protected abstract T newListView(Context context, AttributeSet attrs);

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected T createRefreshableView(Context context, AttributeSet attrs) {
		T lv = newListView(context, attrs);
		// Set after creation, so any android:id in the attrs given to newListView is overridden
		// and every subclass ends up with the same list id.
		lv.setId(android.R.id.list);
		return lv;
	}
}
