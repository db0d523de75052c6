package com.talterel.ring.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talterel.ring.R;
import com.talterel.ring.entity.PersonalCenterEntity;
import com.talterel.ring.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 侧栏个人中心的功能格子：图标、标题和角标。"我的消息"在有新消息时显示角标，其余格子有msg时显示msg。
 * getItem返回PersonalCenterEntity。
 */
public class PersonalCenterAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PersonalCenterEntity> mLists;

	public PersonalCenterAdapter(Context context, ArrayList<PersonalCenterEntity> lists) {
		this.mContext = context;
		this.mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mLists.get(position).getItemId();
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
		PersonalCenterEntity entity = mLists.get(position);
		holder.icon.setImageResource(entity.getImgRes());
		holder.title.setText(entity.getTitle());
		if (entity.getItemId() == R.drawable.profile_msg) {
			// 新消息提示，进入消息页后清除
			boolean hasNew = SharedPreferencesUtils.getBooleanNewMessage(mContext, false);
			holder.badge.setText("");
			holder.badge.setVisibility(hasNew ? View.VISIBLE : View.GONE);
		} else if (entity.getMsg() != null) {
			holder.badge.setText(String.valueOf(entity.getMsg()));
			holder.badge.setVisibility(View.VISIBLE);
		} else {
			holder.badge.setVisibility(View.GONE);
		}
		return convertView;
	}

	private View buildItemView(ViewHolder holder) {
		float density = mContext.getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density);
		LinearLayout item = new LinearLayout(mContext);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		item.setPadding(padding, padding, padding, padding);
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		FrameLayout iconFrame = new FrameLayout(mContext);
		holder.icon = new ImageView(mContext);
		iconFrame.addView(holder.icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		holder.badge = new TextView(mContext);
		holder.badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		holder.badge.setTextColor(mContext.getResources().getColor(R.color.white));
		holder.badge.setBackgroundColor(mContext.getResources().getColor(R.color.orange_bg));
		holder.badge.setGravity(Gravity.CENTER);
		holder.badge.setMinWidth((int) (8 * density));
		holder.badge.setMinHeight((int) (8 * density));
		iconFrame.addView(holder.badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		item.addView(iconFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		holder.title = new TextView(mContext);
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		holder.title.setTextColor(mContext.getResources().getColor(R.color.black_item));
		holder.title.setGravity(Gravity.CENTER);
		holder.title.setPadding(0, padding / 2, 0, 0);
		item.addView(holder.title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return item;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView badge;
	}
}
