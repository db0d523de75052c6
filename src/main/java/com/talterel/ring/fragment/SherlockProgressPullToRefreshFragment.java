/*
 * Builds a fragment's whole view in code. The subclass supplies a pull-to-refresh list, and this
 * class wraps it in a ProgressListContainer, which shows a spinner until setListShown(true) is
 * called. onCreateView ties the list's empty view to that container, and the Host defaults send
 * progress and empty-view calls to it. These calls and setListAdapter therefore work only between
 * onCreateView and onDestroyView.
 */
package com.talterel.ring.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.talterel.ring.ui.ProgressListContainer;

/**
 * 下拉刷新列表Fragment（SherlockProgress*ListFragment共用）：加载中显示进度条，列表无数据时显示可点击的空视图。
 * 视图由代码创建，子类无需布局，只给出下拉刷新列表的种类。
 */
public abstract class SherlockProgressPullToRefreshFragment<T extends PullToRefreshAdapterViewBase<?>> extends SherlockFragment
		implements ProgressListContainer.Host {

	private T mPullToRefreshListView;
	private ProgressListContainer mContainer;

	/**
	 * 新建下拉刷新列表
	 */
	protected abstract T createPullToRefreshListView(Context context);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPullToRefreshListView = createPullToRefreshListView(getActivity());
		mContainer = new ProgressListContainer(getActivity(), mPullToRefreshListView);
		// From here the list decides when the container's empty view is visible, depending on
		// whether its adapter has items.
		mPullToRefreshListView.setEmptyView(mContainer.getEmptyView());
		return mContainer;
	}

	@Override
	public void onDestroyView() {
		mPullToRefreshListView = null;
		mContainer = null;
		super.onDestroyView();
	}

	/**
	 * 视图销毁后为null
	 */
	public T getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	@Override
	public ProgressListContainer getProgressListContainer() {
		return mContainer;
	}

	public void setListAdapter(ListAdapter adapter) {
		mPullToRefreshListView.setAdapter(adapter);
	}
}
