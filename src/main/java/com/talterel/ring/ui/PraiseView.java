/*
 * Draws a heart whose look follows mChecked: a grey outline when unchecked, and filled and
 * outlined in orange when checked. A user's click can only set the state, and it plays a short
 * bounce; toggle and setChecked can still clear it from code. The view asks for a 20 dp square
 * plus padding unless the parent forces a size.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Checkable;

import com.talterel.ring.R;

/**
 * "喜欢"按钮：未选中为灰色空心的心形，点击后变为橙色实心并弹跳一下；选中后再点击不会取消
 */
public class PraiseView extends View implements Checkable {

	private boolean mChecked;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mHeart = new Path();

	public PraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
		// The stroke is 1.5 dp; onDraw insets the heart by this width on each side so the outline
		// isn't clipped at the edges.
		mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	public boolean performClick() {
		if (!mChecked) {
			setChecked(true);
			// Grows to 1.4x around the centre over 150 ms, then the single reverse repeat shrinks
			// it back, 300 ms in all.
			ScaleAnimation anim = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, getWidth() / 2f, getHeight() / 2f);
			anim.setDuration(150);
			anim.setRepeatCount(1);
			anim.setRepeatMode(ScaleAnimation.REVERSE);
			startAnimation(anim);
		}
		return super.performClick();
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, at density 2 the wanted size is 40 px plus padding; resolveSize lets an
		// exact or smaller limit from the parent win.
		int size = (int) (getResources().getDisplayMetrics().density * 20);
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = mPaint.getStrokeWidth();
		float w = getWidth() - getPaddingLeft() - getPaddingRight() - stroke * 2;
		float h = getHeight() - getPaddingTop() - getPaddingBottom() - stroke * 2;
		// The heart fills the largest square in the inner area and is centred along the other
		// axis.
		float size = Math.min(w, h);
		if (size <= 0) {
			return;
		}
		float left = getPaddingLeft() + stroke + (w - size) / 2f;
		float top = getPaddingTop() + stroke + (h - size) / 2f;
		// 心形：两段三次贝塞尔曲线
		mHeart.reset();
		// Both halves start at the top notch, 30% of the way down the centre line, and meet at the
		// tip, 95% of the way down; each half curves out on its own side.
		mHeart.moveTo(left + size / 2f, top + size * 0.3f);
		mHeart.cubicTo(left + size * 0.35f, top - size * 0.05f, left - size * 0.1f, top + size * 0.3f,
				left + size / 2f, top + size * 0.95f);
		mHeart.moveTo(left + size / 2f, top + size * 0.3f);
		mHeart.cubicTo(left + size * 0.65f, top - size * 0.05f, left + size * 1.1f, top + size * 0.3f,
				left + size / 2f, top + size * 0.95f);
		if (mChecked) {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(getResources().getColor(R.color.orange_textcolor));
		} else {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(getResources().getColor(R.color.grey_hint));
		}
		canvas.drawPath(mHeart, mPaint);
	}
}
