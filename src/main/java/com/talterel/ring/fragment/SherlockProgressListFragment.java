package com.talterel.ring.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talterel.ring.ui.ProgressListContainer;

/**
 * 下拉刷新列表Fragment：加载中显示进度条，列表无数据时显示可点击的空视图。视图由代码创建，子类无需布局。
 */
public class SherlockProgressListFragment extends SherlockFragment {

	private PullToRefreshListView mPullToRefreshListView;
	private ProgressListContainer mContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPullToRefreshListView = new PullToRefreshListView(getActivity());
		mContainer = new ProgressListContainer(getActivity(), mPullToRefreshListView);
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
	public PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}

	public void setListAdapter(ListAdapter adapter) {
		mPullToRefreshListView.setAdapter(adapter);
	}

	/**
	 * true显示列表（无数据时为空视图），false显示进度条
	 */
	public void setListShown(boolean shown) {
		mContainer.setListShown(shown);
	}

	public void setEmptyText(int resId) {
		mContainer.setEmptyText(resId);
	}

	public void setEmptyImage(int resId) {
		mContainer.setEmptyImage(resId);
	}

	/**
	 * 空视图的点击（重试），null取消
	 */
	public void setEmptyOnClick(View.OnClickListener listener) {
		mContainer.setEmptyOnClick(listener);
	}
}
