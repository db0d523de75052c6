/*
 * Fixed-height placeholder row that switches between loading, error and no-data looks. Each
 * constructor inflates item_list_nodata and keeps its icon and text in a ViewHolder, and the three
 * setters reuse those views. Each setter first clears any attached animation, so the spinner from
 * setLoading never carries over. Only setError leaves a click listener on the row, which lets a
 * tap act as a retry.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talterel.ring.R;

/***
 * 
 *         描述：加载中、加载失败、无数据时的item视图
 *         
 ***/
public class ItemNodataView extends FrameLayout {

	private View mConvertView;
	private Context mContext;
	private ViewHolder mHolder;

	public ItemNodataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	public ItemNodataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ItemNodataView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Gives the inflated row full width and the height from item_nodata_height, since inflating
	 * with a null parent drops the layout root's own parameters; removeAllViews keeps the frame
	 * holding exactly this one child.
	 */
	private void initView(Context context) {
		this.mContext = context;
		if (mConvertView == null) {
			mConvertView = View.inflate(mContext, R.layout.item_list_nodata,
					null);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(
							R.dimen.item_nodata_height));
			mConvertView.setLayoutParams(params);

			mHolder = new ViewHolder();
			mHolder.imvProgress = (ImageView) mConvertView
					.findViewById(R.id.imvProgress);
			mHolder.progress_text = (TextView) mConvertView
					.findViewById(R.id.progress_text);
			removeAllViews();
			addView(mConvertView);
		}

	}

	public void setError(OnClickListener click) {
		mHolder.imvProgress.setAnimation(null);
		mHolder.imvProgress.setImageResource(R.drawable.ic_faild_no_data);
		mHolder.progress_text.setText(R.string.failedtoload);
		mHolder.progress_text.setTextColor(getResources().getColor(
				R.color.grey_hint));
		setOnClickListener(click);
	}

	public void setLoading() {
		setOnClickListener(null);
		mHolder.imvProgress.setAnimation(null);
		mHolder.imvProgress.setImageResource(R.drawable.ic_progress_loading);
		mHolder.progress_text.setText(R.string.loading);
		mHolder.progress_text.setTextColor(getResources().getColor(
				R.color.orange_bg));
		Animation anim = AnimationUtils.loadAnimation(getContext(),
				R.anim.anim_roate);

		// Replaces the resource's interpolator with a linear one so the animation runs at constant
		// speed, with no easing at either end.
		anim.setInterpolator(new LinearInterpolator());
		mHolder.imvProgress.setAnimation(anim);
	}

	public void setNoData() {
		setOnClickListener(null);
		mHolder.imvProgress.setAnimation(null);
		mHolder.imvProgress.setImageResource(R.drawable.ic_comment_no_data);
		mHolder.progress_text.setText(R.string.nopost);
		mHolder.progress_text.setTextColor(getResources().getColor(
				R.color.grey_hint));
	}

	private class ViewHolder {
		ImageView imvProgress;
		TextView progress_text;

	}

}
