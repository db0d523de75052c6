/*
 * Binds a list of MyPraiseItemEntity rows, each showing a network image, a title, a nickname and a
 * creation time, and recycles views through convertView. A tap on a row's praise_item view passes
 * its entity to lauchByType, which does nothing here.
 */
package com.talterel.ring.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talterel.library.music.http.volley.images.ImageCacheManager;
import com.talterel.library.music.http.volley.images.NetworkImageView;
import com.talterel.ring.R;
import com.talterel.ring.mutual.entity.MyPraiseItemEntity;

import java.util.List;

public class PraiseAdapter extends BaseAdapter {
	Context mContext;
	List<MyPraiseItemEntity> praise;

	public PraiseAdapter(Context mContext, List<MyPraiseItemEntity> praise) {
		this.mContext = mContext;
		this.praise = praise;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		return praise == null || praise.isEmpty() ? 0 : praise.size();
	}

	@Override
	public Object getItem(int position) {
		return praise == null || praise.isEmpty() ? null : praise.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null entry returns the incoming convertView unchanged, which may itself be null.
		final MyPraiseItemEntity praiseItem = praise.get(position);
		View v = convertView;
		if (praiseItem != null) {
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.praise_list_item, parent, false);
			}
			NetworkImageView img = (NetworkImageView) v
					.findViewById(R.id.praise_images);
			// The launcher icon is shown both while the image loads and when loading fails.
			img.setDefaultImageResId(R.drawable.ic_launcher);
			img.setErrorImageResId(R.drawable.ic_launcher);
			TextView title = (TextView) v.findViewById(R.id.praise_title);
			TextView praiseTime = (TextView) v.findViewById(R.id.praise_time);
			TextView artist = (TextView) v.findViewById(R.id.praise_artist);

			if (!TextUtils.isEmpty(praiseItem.img)) {
				img.setImageUrl(
						praiseItem.img,
						ImageCacheManager.getInstance().getImageLoader());
			} else {
				// setImageUrl is called with null rather than skipped, so a recycled row does not
				// keep the previous entry's URL.
				img.setImageUrl(null,
						ImageCacheManager.getInstance().getImageLoader());
			}
			// Text fields are only written when non-empty, so a recycled row keeps the previous
			// entry's text for an empty field.
			if (praiseItem != null && !TextUtils.isEmpty(praiseItem.title)) {
				title.setText(praiseItem.title);
			}
			if (praiseItem != null && !TextUtils.isEmpty(praiseItem.at_nick)) {
				artist.setText(praiseItem.at_nick);
			}
			if (praiseItem != null && !TextUtils.isEmpty(praiseItem.created)) {
				praiseTime.setText(praiseItem.created);
			}
			v.findViewById(R.id.praise_item).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							lauchByType(praiseItem);
						}
					});
		}
		return v;
	}

	/**
	 * Receives the tapped entry; the body is empty, and being protected it can be overridden.
	 */
	protected void lauchByType(MyPraiseItemEntity praiseItem) {

	}

}
