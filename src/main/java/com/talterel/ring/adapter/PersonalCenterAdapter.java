/*
 * Adapter for the personal-centre grid. Each cell has an icon with a badge at its top right and a
 * title below. The icon's resource id doubles as the item id and marks which function a cell is.
 * The messages cell shows an empty badge, as a dot, when the shared preference for new messages is
 * set. Other cells show their msg as badge text when msg is not null, and otherwise hide the
 * badge.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
public class PersonalCenterAdapter extends GridCellAdapter<PersonalCenterEntity> {

	public PersonalCenterAdapter(Context context, ArrayList<PersonalCenterEntity> lists) {
		super(context, lists);
	}

	@Override
	public long getItemId(int position) {
		// Returns the icon resource id, so click listeners receive that id rather than the
		// position.
		return mItems.get(position).getItemId();
	}

	@Override
	protected void bindItemView(View itemView, PersonalCenterEntity entity) {
		ViewHolder holder = (ViewHolder) itemView.getTag();
		holder.icon.setImageResource(entity.getImgRes());
		holder.title.setText(entity.getTitle());
		// The messages cell is recognised by its icon resource id, not by its position.
		if (entity.getItemId() == R.drawable.profile_msg) {
			// 新消息提示，进入消息页后清除
			boolean hasNew = SharedPreferencesUtils.getBooleanNewMessage(mContext, false);
			// The text is cleared so the badge shows only as a dot of its minimum size, and any
			// text left on a recycled cell is removed.
			holder.badge.setText("");
			holder.badge.setVisibility(hasNew ? View.VISIBLE : View.GONE);
		} else if (entity.getMsg() != null) {
			// Any msg object is shown through String.valueOf, so a number such as 3 shows as "3".
			holder.badge.setText(String.valueOf(entity.getMsg()));
			holder.badge.setVisibility(View.VISIBLE);
		} else {
			// The badge must be hidden explicitly, because a recycled cell may still show a badge
			// from an earlier item.
			holder.badge.setVisibility(View.GONE);
		}
	}

	@Override
	protected View newItemView() {
		ViewHolder holder = new ViewHolder();
		float density = mContext.getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density);
		LinearLayout item = newCell(padding);

		FrameLayout iconFrame = new FrameLayout(mContext);
		holder.icon = new ImageView(mContext);
		iconFrame.addView(holder.icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		holder.badge = new TextView(mContext);
		holder.badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		holder.badge.setTextColor(mContext.getResources().getColor(R.color.white));
		holder.badge.setBackgroundColor(mContext.getResources().getColor(R.color.orange_bg));
		holder.badge.setGravity(Gravity.CENTER);
		// The minimum width and height keep an empty badge visible as a small dot. At density 2.0
		// that dot is 16 px.
		holder.badge.setMinWidth((int) (8 * density));
		holder.badge.setMinHeight((int) (8 * density));
		iconFrame.addView(holder.badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		item.addView(iconFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		holder.title = addTitle(item, padding);
		item.setTag(holder);
		return item;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView badge;
	}
}
