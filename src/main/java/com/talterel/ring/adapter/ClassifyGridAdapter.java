package com.talterel.ring.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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
public class ClassifyGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SortEntity> mSortEntities;

	public ClassifyGridAdapter(Context context, ArrayList<SortEntity> sortEntities) {
		this.mContext = context;
		this.mSortEntities = sortEntities;
	}

	@Override
	public int getCount() {
		return mSortEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mSortEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mSortEntities.get(position).classId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = buildItemView(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortEntity entity = mSortEntities.get(position);
		holder.icon.setImageUrl(entity.icon, ImageCacheManager.getInstance().getImageLoader());
		holder.name.setText(entity.className);
		return convertView;
	}

	private View buildItemView(ViewHolder holder) {
		float density = mContext.getResources().getDisplayMetrics().density;
		int padding = (int) (8 * density);
		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(padding, padding, padding, padding);
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		holder.icon = new NetworkImageView(mContext);
		holder.icon.setDefaultImageResId(R.drawable.ic_default);
		holder.icon.setErrorImageResId(R.drawable.ic_default);
		holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int iconSize = (int) (72 * density);
		item.addView(holder.icon, new LinearLayout.LayoutParams(iconSize, iconSize));

		holder.name = new TextView(mContext);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		holder.name.setTextColor(mContext.getResources().getColor(R.color.black_item));
		holder.name.setGravity(Gravity.CENTER);
		holder.name.setSingleLine(true);
		holder.name.setPadding(0, padding / 2, 0, 0);
		item.addView(holder.name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return item;
	}

	private static class ViewHolder {
		NetworkImageView icon;
		TextView name;
	}
}
