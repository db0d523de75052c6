/*
 * Draws a trimming bar for a track of length mDuration and lets the user drag two handle bitmaps
 * to pick a start and stop time. Times map to pixels through mGrain, the width divided by the
 * duration, and init must supply the duration before handles get positioned. onMeasure recomputes
 * mGrain, so handles follow the view's size. A press near a handle selects it, and moves drag it
 * within bounds. Release reports the new range through onClips. A single tap above the handle row
 * asks for playback from the tapped time to the next boundary through onPlay.
 */
package com.talterel.ring.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talterel.ring.R;

public class MusicClipsView extends View {

	private MusicClipsListener mClipsListener;
	private GestureDetector mGestureDetector;

	private int mWidth;
	private int mHeight;
	/**
	 * Last touch position; mX is updated on every move, so each drag step applies only the offset
	 * since the previous event.
	 */
	private float mX, mY;
	/**
	 * Only one of mLeftFg and mRightFg is set per press, and both are cleared on release or
	 * cancel.
	 */
	private boolean mLeftFg;
	private boolean mRightFg;
	private Bitmap mDrawBg;
	private Paint mPaintDark;
	private Paint mPaintBright;
	private MyLabel leftLb;
	private MyLabel rightLb;

	/**
	 * Extra pixels of touch slop around each handle's rectangle.
	 */
	private final int SP = 10;
	private long mTStart;
	private long mTStop;
	/**
	 * Playback position in duration units, drawn only while isPlay is true.
	 */
	private long mProgress;
	/**
	 * Pixels per time unit; for example, a width of 500 and a duration of 250000 give 0.002, so
	 * time 100000 sits at x 200.
	 */
	private float mGrain;
	private long mDuration;
	private boolean isPlay;

	public MusicClipsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	public MusicClipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MusicClipsView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Shared by all three constructors. The paints differ only in colour, and the dark one draws
	 * the translucent overlays.
	 */
	private void initView(Context cxt) {
		mPaintBright = new Paint();
		mPaintBright.setAntiAlias(true);
		mPaintBright.setTextSize(16);
		mPaintBright.setColor(0xffd6614d);
		mPaintBright.setTypeface(Typeface.SERIF);
		mPaintBright.setTextAlign(Paint.Align.CENTER);
		
		mPaintDark = new Paint();
		mPaintDark.setAntiAlias(true);
		mPaintDark.setTextSize(16);
		mPaintDark.setColor(0x88000000);
		mPaintDark.setTypeface(Typeface.SERIF);
		mPaintDark.setTextAlign(Paint.Align.CENTER);
		mDrawBg = BitmapFactory.decodeResource(getResources(), R.drawable.draw_edit_bg);
		
		leftLb = new MyLabel();
		leftLb.bmp = BitmapFactory.decodeResource(getResources(), R.drawable.draw_edit_left);
		
		rightLb = new MyLabel();
		rightLb.bmp = BitmapFactory.decodeResource(getResources(), R.drawable.draw_edit_right);
		
		mGestureDetector = new GestureDetector(cxt, new GestureListener());
	}
	
	/**
	 * Resets the clip to the full track. Before measurement mWidth is 0, so mGrain is 0 and
	 * initClips waits until onMeasure.
	 */
	public void init(long duration, MusicClipsListener l) {
		mClipsListener = l;
		mDuration = duration;
		mTStart = 0;
		mTStop = mDuration;
		mProgress = 0;
		mGrain = ((float) mWidth) / mDuration;
		initClips();
	}
	
	/**
	 * Stores the bounds as given and repositions the handles when mGrain is nonzero.
	 */
	public void setClips(long tStart, long tStop) {
		mTStart = tStart;
		mTStop = tStop;
		initClips();
	}
	
	public void setProgress(long pg) {
		mProgress = pg;
		invalidate();
	}
	
	public void setPlayStatus(boolean flag) {
		isPlay = flag;
		// The progress line position resets to -1 until the next setProgress call.
		mProgress = -1;
		invalidate();
	}
	
	/**
	 * Places the left handle's left edge at mTStart and the right handle's right edge at mTStop,
	 * both resting on the view's bottom. With mGrain 0.002 and mTStart 50000, the left edge lands
	 * at 100.
	 */
	private void initClips() {
		if (0 != mGrain) {
			if (leftLb.rf == null) {
				leftLb.rf = new RectF();
			}
			
			leftLb.rf.left = mTStart * mGrain;
			leftLb.rf.right = leftLb.rf.left + leftLb.bmp.getWidth();
			leftLb.rf.top = mHeight - leftLb.bmp.getHeight();
			leftLb.rf.bottom = mHeight;
			
			if (rightLb.rf == null) {
				rightLb.rf = new RectF();
			}
			
			rightLb.rf.right = mTStop * mGrain;
			rightLb.rf.left = rightLb.rf.right - rightLb.bmp.getWidth();
			rightLb.rf.top = mHeight - rightLb.bmp.getHeight();
			rightLb.rf.bottom = mHeight;
			
			invalidate();
		}
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 takes the spec's size for AT_MOST or EXACTLY and 0 for
		// UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		mGrain = ((float) mWidth) / mDuration;
		initClips();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// onDraw relies on initClips having created both handle rectangles. rf is reused for every
		// strip, each spanning from the top down to the handle row.
		RectF rf = new RectF();
		
		rf.top = 0;
		rf.bottom = leftLb.rf.top;
		canvas.drawBitmap(mDrawBg, new Rect(0, 0, mDrawBg.getWidth(), mDrawBg.getHeight()), new Rect(0, 0, mWidth, (int) rf.bottom), mPaintBright);
		
		// Dims the part before the clip, from x 0 to the left handle's left edge.
		if (mTStart > 0) {
			rf.left = 0;
			rf.right = leftLb.rf.left;
			canvas.drawRect(rf, mPaintDark);
		}
		
		canvas.drawBitmap(leftLb.bmp, leftLb.rf.left, leftLb.rf.top, mPaintBright);
		
		if (mTStop < mDuration) {
			rf.left = rightLb.rf.right;
			rf.right = mWidth;
			canvas.drawRect(rf, mPaintDark);
		}
		
		canvas.drawBitmap(rightLb.bmp, rightLb.rf.left, rightLb.rf.top, mPaintBright);
		
		if (isPlay) {
			// A 2-pixel-wide line centred on the progress position.
			rf.left = mProgress * mGrain - 1;
			rf.right = mProgress * mGrain + 1;
			canvas.drawRect(rf, mPaintBright);
		}
		
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, and only a tap it accepts returns true. On that
		// tap's ACTION_UP the drag handling is skipped, and the else branch clears the flags
		// without calling onClips.
		if (!mGestureDetector.onTouchEvent(event)) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (mLeftFg) {
					float xOff = event.getX() - mX;
					mX = event.getX();
					leftLb.rf.left += xOff;
					if (leftLb.rf.left < 0) {
						leftLb.rf.left = 0;
					}
					// The left edge is clamped between 0 and the right handle's right edge. The
					// stored time then truncates, so x 101 with mGrain 0.002 gives 50500.
					if (leftLb.rf.left > rightLb.rf.right) {
						leftLb.rf.left = rightLb.rf.right;
					}
					leftLb.rf.right = leftLb.rf.left + leftLb.bmp.getWidth();
					mTStart = (long) (leftLb.rf.left / mGrain);
					invalidate();
				}
				
				if (mRightFg) {
					float xOff = event.getX() - mX;
					mX = event.getX();
					rightLb.rf.right += xOff;
					
					if (rightLb.rf.right > mWidth) {
						rightLb.rf.right = mWidth;
					}
					// The right edge may not pass the left handle's left edge or the view's width.
					if (rightLb.rf.right < leftLb.rf.left) {
						rightLb.rf.right = leftLb.rf.left;
					}
					rightLb.rf.left = rightLb.rf.right - rightLb.bmp.getWidth();
					mTStop = (long) (rightLb.rf.right / mGrain);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_DOWN:
				mX = event.getX();
				mY = event.getY();
				
				// Checks the left handle first, so where both slop areas overlap, the left one
				// wins.
				if ((mX > (leftLb.rf.left - SP))
						&& (mX < (leftLb.rf.right + SP))
						&& (mY > (leftLb.rf.top - SP))
						&& (mY < (leftLb.rf.bottom + SP))) {
					mLeftFg = true;
					
					Log.e("--------------->>>", "on left -> " + leftLb.rf);
				} else if ((mX > (rightLb.rf.left - SP))
						&& (mX < (rightLb.rf.right + SP))
						&& (mY > (rightLb.rf.top - SP))
						&& (mY < (rightLb.rf.bottom + SP))) {
					mRightFg = true;
					
					Log.e("--------------->>>", "on right -> " + rightLb.rf);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mX = 0;
				mY = 0;
				
				// Reports the range once per drag, at release.
				if ((mLeftFg || mRightFg) && mClipsListener != null) {
					mClipsListener.onClips(mTStart, mTStop);
				}
				
				mLeftFg = false;
				mRightFg = false;
				break;
			default:
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			mLeftFg = false;
			mRightFg = false;
		}
		
		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}
	
	class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// With the clip at 30000 to 90000, a tap at time 10000 plays 10000 to 30000, a tap at
			// 50000 plays to 90000, and a tap past mTStop plays to mDuration.
			if ((e.getY() < leftLb.rf.bottom) && (mClipsListener != null)) {
				long ct = (long) (e.getX() / mGrain);
				if (ct < mTStart) {
					mClipsListener.onPlay(ct, mTStart);
				} else if (ct < mTStop) {
					mClipsListener.onPlay(ct, mTStop);
				} else {
					mClipsListener.onPlay(ct, mDuration);
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
			return false;
		}
	}
	
	/**
	 * Pairs a handle bitmap with its on-screen rectangle.
	 */
	private class MyLabel {
		public RectF rf;
		public Bitmap bmp;
	}
}
