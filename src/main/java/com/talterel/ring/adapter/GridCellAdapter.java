/*
 * Base for grid adapters whose cells are built in code. getView creates a cell through newItemView
 * only when there is nothing to recycle, then always calls bindItemView with the entity at that
 * position. newCell and addTitle build the shared layout of a vertical cell with a centred title
 * under the icon. Subclasses must store their view holder in the cell's tag in newItemView,
 * because bindItemView reads it back from there.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talterel.ring.R;

import java.util.ArrayList;

/**
 * 网格格子的Adapter（分类网格、个人中心功能格子共用）：数据为实体列表，getItem返回实体；
 * 每格由代码创建，竖排图标和其下居中的标题，格子复用。
 */
public abstract class GridCellAdapter<E> extends BaseAdapter {

	protected final Context mContext;
	protected final ArrayList<E> mItems;

	public GridCellAdapter(Context context, ArrayList<E> items) {
		this.mContext = context;
		// The list is kept by reference, so changes made to it by the caller show up after
		// notifyDataSetChanged.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newItemView();
		}
		// Binding runs for both new and recycled cells, so bindItemView must set every field it
		// uses.
		bindItemView(convertView, mItems.get(position));
		return convertView;
	}

	/**
	 * 新建格子，其视图持有者存入tag
	 */
	protected abstract View newItemView();

	/**
	 * 把实体显示到格子上（新建的或复用的）
	 */
	protected abstract void bindItemView(View itemView, E entity);

	/**
	 * 格子：竖排、水平居中，四周留padding（像素）
	 */
	protected LinearLayout newCell(int padding) {
		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(padding, padding, padding, padding);
		// AbsListView.LayoutParams is used because the cell's parent is a GridView. Width matches
		// the column and height follows the content.
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return item;
	}

	/**
	 * 在格子中（图标下）加入标题，与图标相隔padding/2
	 */
	protected TextView addTitle(LinearLayout item, int padding) {
		TextView title = new TextView(mContext);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		title.setTextColor(mContext.getResources().getColor(R.color.black_item));
		title.setGravity(Gravity.CENTER);
		// Only top padding is set, half the cell padding. For example, 16 px of cell padding gives
		// an 8 px gap below the icon.
		title.setPadding(0, padding / 2, 0, 0);
		item.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return title;
	}
}
