/*
 * Adapter for the category grid. Each cell is built in code as a 72dp network icon above a
 * single-line category name, and the category's classId is used as the item id.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.http.volley.images.NetworkImageView;
import com.talterel.ring.R;
import com.talterel.ring.mutual.entity.SortEntity;

import java.util.ArrayList;

/**
 * 分类网格：每格为分类图标和分类名称，getItem返回SortEntity
 */
public class ClassifyGridAdapter extends GridCellAdapter<SortEntity> {

	public ClassifyGridAdapter(Context context, ArrayList<SortEntity> sortEntities) {
		super(context, sortEntities);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the category's classId rather than the position.
		return mItems.get(position).classId;
	}

	@Override
	protected void bindItemView(View itemView, SortEntity entity) {
		ViewHolder holder = (ViewHolder) itemView.getTag();
		// The icon is loaded from its URL through the shared image loader. ic_default is shown
		// while it loads and if it fails.
		holder.icon.setImageUrl(entity.icon, ImageCacheManager.getInstance().getImageLoader());
		holder.name.setText(entity.className);
	}

	@Override
	protected View newItemView() {
		ViewHolder holder = new ViewHolder();
		float density = mContext.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and converted to pixels. For example, at density 2.0 the padding
		// is 16 px and the icon is 144 px square.
		int padding = (int) (8 * density);
		LinearLayout item = newCell(padding);

		holder.icon = new NetworkImageView(mContext);
		holder.icon.setDefaultImageResId(R.drawable.ic_default);
		holder.icon.setErrorImageResId(R.drawable.ic_default);
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int iconSize = (int) (72 * density);
		item.addView(holder.icon, new LinearLayout.LayoutParams(iconSize, iconSize));

		holder.name = addTitle(item, padding);
		holder.name.setSingleLine(true);
		// The holder is kept in the tag so bindItemView can reach the child views of a recycled
		// cell.
		item.setTag(holder);
		return item;
	}

	private static class ViewHolder {
		NetworkImageView icon;
		TextView name;
	}
}
