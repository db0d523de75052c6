/*
 * Adapter for the rows under the ring-detail list header. Each item must be an ItemNodataEntity,
 * and its type picks whether the row shows loading, an error with the entity's click handler, or
 * no data.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talterel.ring.ui.ItemNodataEntity;
import com.talterel.ring.ui.ItemNodataView;

import java.util.ArrayList;

/**
 * 铃音详情列表（列表头为铃音信息）：行为ItemNodataEntity，显示加载中、加载失败或无数据
 */
public class RingDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Object> mItems;

	public RingDetailAdapter(Context context, ArrayList<Object> items) {
		this.mContext = context;
		this.mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is reused only when it is an ItemNodataView. instanceof is false for null, so a
		// new view is created then.
		ItemNodataView view = convertView instanceof ItemNodataView ? (ItemNodataView) convertView
				: new ItemNodataView(mContext);
		// The cast requires every item in the list to be an ItemNodataEntity.
		ItemNodataEntity entity = (ItemNodataEntity) mItems.get(position);
		if (ItemNodataEntity.ShowType.LOADING == entity.type) {
			view.setLoading();
		} else if (ItemNodataEntity.ShowType.ERROR == entity.type) {
			view.setError(entity.click);
		} else {
			// Any type other than LOADING or ERROR is shown as no data.
			view.setNoData();
		}
		return view;
	}
}
