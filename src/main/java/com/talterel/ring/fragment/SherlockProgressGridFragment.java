/*
 * Grid fragment whose view is built in code. A three-column GridView sits inside a
 * ProgressListContainer, which supplies the grid's empty view and is returned as the fragment's
 * root. Clicks on cells are forwarded to onGridItemClick for subclasses. setGridShown forwards to
 * setListShown.
 */
package com.talterel.ring.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.talterel.ring.ui.ProgressListContainer;

/**
 * 网格Fragment：加载中显示进度条，网格无数据时显示可点击的空视图。视图由代码创建，子类无需布局；
 * 点击格子回调onGridItemClick。
 */
public class SherlockProgressGridFragment extends SherlockFragment implements ProgressListContainer.Host {

	/** 列数 */
	private static final int NUM_COLUMNS = 3;

	private GridView mGridView;
	private ProgressListContainer mContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mGridView = new GridView(getActivity());
		mGridView.setNumColumns(NUM_COLUMNS);
		mGridView.setGravity(Gravity.CENTER);
		// Columns stretch to share the full width evenly.
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onGridItemClick((GridView) parent, view, position, id);
			}
		});
		mContainer = new ProgressListContainer(getActivity(), mGridView);
		mGridView.setEmptyView(mContainer.getEmptyView());
		// The container, not the grid, is the fragment's root view.
		return mContainer;
	}

	@Override
	public void onDestroyView() {
		// The references are dropped with the view, so setGridAdapter throws if called between
		// onDestroyView and the next onCreateView.
		mGridView = null;
		mContainer = null;
		super.onDestroyView();
	}

	/**
	 * 点击格子，子类覆盖
	 */
	public void onGridItemClick(GridView gridView, View v, int position, long id) {
	}

	public void setGridAdapter(ListAdapter adapter) {
		mGridView.setAdapter(adapter);
	}

	/**
	 * true显示网格（无数据时为空视图），false显示进度条
	 */
	public void setGridShown(boolean shown) {
		setListShown(shown);
	}

	@Override
	public ProgressListContainer getProgressListContainer() {
		return mContainer;
	}
}
