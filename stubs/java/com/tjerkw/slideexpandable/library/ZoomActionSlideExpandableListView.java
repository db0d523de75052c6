/*
 * The project's own variant of Android-SlideExpandableListView's list (no published library has it; the library
 * itself can't be had here): an ActionSlideExpandableListView with a header image on top, which grows while the
 * list is pulled down at its top and shrinks back on release (pull to zoom). Written from its callers, which load
 * the header's picture with Volley (NetworkImageView).
 */
package com.tjerkw.slideexpandable.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.talterel.library.music.http.volley.images.NetworkImageView;

public class ZoomActionSlideExpandableListView extends ActionSlideExpandableListView {

	/** How far the header may grow, as a multiple of its resting height. */
	private static final float MAX_ZOOM = 2.0f;

	private FrameLayout mHeaderContainer;
	private NetworkImageView mHeaderView;
	/** The header's height at rest: half the screen's width. */
	private int mHeaderHeight;
	private float mLastY = -1;

	public ZoomActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = context.getResources().getDisplayMetrics().widthPixels / 2;
		mHeaderView = new NetworkImageView(context);
		mHeaderContainer = new FrameLayout(context);
		mHeaderContainer.addView(mHeaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		addHeaderView(mHeaderContainer, null, false);
	}

	/** The header image above the rows. */
	public NetworkImageView getHeaderView() {
		return mHeaderView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mHeaderContainer.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = mLastY < 0 ? 0 : ev.getY() - mLastY;
			mLastY = ev.getY();
			// only while the header is fully in sight at the top: pulling down grows it, pushing up shrinks it
			if (getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0 && (dy > 0 || height > mHeaderHeight)) {
				int grown = (int) Math.max(mHeaderHeight, Math.min(mHeaderHeight * MAX_ZOOM, height + dy / 2));
				if (grown != height) {
					setHeaderHeight(grown);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (height > mHeaderHeight) {
				ValueAnimator back = ValueAnimator.ofInt(height, mHeaderHeight);
				back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				back.start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}
}
