/*
 * Draws one square per real page in a centred row, the current page in the highlight colour, for a
 * ViewPager whose positions run past the page count. It takes the pager's page-change listener
 * slot, turns each selected position into a page through setCurrent, and passes every pager
 * callback on to an optional second listener. Page count and start position come from the caller.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.talterel.ring.R;

/**
 * 方块页码指示器：用于无限循环的ViewPager，当前位置按 (position - startItem) 对页数取余得到页码
 */
public class SquarePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/** 实际页数 */
	private int mItemSize;
	/** 起始位置，对应第0页 */
	private int mStartItem;
	private int mCurrentPage;

	private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mSquareSize;
	private final float mGap;

	public SquarePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp, so at density 2 a square is 12 px and a gap 8 px.
		mSquareSize = 6 * density;
		mGap = 4 * density;
		mPaintNormal.setColor(Color.WHITE);
		mPaintSelected.setColor(getResources().getColor(R.color.orange_textcolor));
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Takes over the pager's single listener slot, which is why other code must register
		// through this view's setOnPageChangeListener to still hear page changes.
		mViewPager.setOnPageChangeListener(this);
		setCurrent(mViewPager.getCurrentItem());
	}

	/**
	 * 页面切换时同时回调此监听
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setItemSize(int itemSize) {
		mItemSize = itemSize;
		if (mViewPager != null) {
			// The page count changed, so the current page is worked out again from the pager's
			// position.
			setCurrent(mViewPager.getCurrentItem());
		}
		requestLayout();
		invalidate();
	}

	public void setStartItem(int startItem) {
		// Does not recompute the current page; set it before setItemSize or setViewPager so their
		// recomputation uses the new start.
		mStartItem = startItem;
	}

	private void setCurrent(int position) {
		if (mItemSize <= 0) {
			mCurrentPage = 0;
		} else {
			// The double modulo keeps the page in [0, mItemSize) even before the start: with start
			// 1000 and 4 pages, position 998 gives (-2 % 4 + 4) % 4 = 2, and position 1005 gives
			// 1.
			mCurrentPage = ((position - mStartItem) % mItemSize + mItemSize) % mItemSize;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for every square plus the gaps between them: 3 pages at density 2 need 3 * 12 + 2 *
		// 8 = 52 px plus padding; resolveSize lets the parent's spec cap or replace it.
		int width = (int) (getPaddingLeft() + getPaddingRight() + mItemSize * mSquareSize
				+ Math.max(0, mItemSize - 1) * mGap);
		int height = (int) (getPaddingTop() + getPaddingBottom() + mSquareSize);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// One page or none draws nothing, though onMeasure still reserves a square's height.
		if (mItemSize <= 1) {
			return;
		}
		float total = mItemSize * mSquareSize + (mItemSize - 1) * mGap;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - mSquareSize) / 2f;
		for (int i = 0; i < mItemSize; i++) {
			float x = left + i * (mSquareSize + mGap);
			canvas.drawRect(x, top, x + mSquareSize, top + mSquareSize, i == mCurrentPage ? mPaintSelected : mPaintNormal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrent(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
