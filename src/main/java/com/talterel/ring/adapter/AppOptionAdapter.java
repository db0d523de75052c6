/*
 * Binds a list of ChoosenAppOption entries to rows inflated from R.layout.crop_selector, each
 * showing the entry's icon drawable and title, and reuses recycled rows through a ViewHolder kept
 * in the row's tag.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.ring.R;
import com.talterel.ring.entity.ChoosenAppOption;

import java.util.ArrayList;

public class AppOptionAdapter extends ArrayAdapter<ChoosenAppOption> {
	public AppOptionAdapter(Context context, ArrayList<ChoosenAppOption> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag, so inflation and the view lookups
		// happen only once per row view.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(getContext(),
					R.layout.crop_selector, null);
			holder = new ViewHolder();
			holder.imvIcon = (ImageView) convertView.findViewById(R.id.imvAppIcon);
			holder.txvName = (TextView) convertView.findViewById(R.id.txvAppName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChoosenAppOption entry = getItem(position);
		if (entry != null) {
			holder.imvIcon.setImageDrawable(entry.icon);
			holder.txvName.setText(entry.title);
		} else {
			// A null entry makes the method return null instead of a row.
			convertView = null;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imvIcon;
		TextView txvName;
	}
}
