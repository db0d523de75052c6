/*
 * Stand-in for jfeinstein's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which can't be had here
 * (not served by Maven Central). Only what the project calls: a FrameLayout that holds the behind (menu) views
 * under the content, and slides the content aside to show a menu. Only mode LEFT_RIGHT and touch mode
 * TOUCHMODE_NONE (what the app sets): a swipe on the content opens no menu. No drag physics: a horizontal fling
 * that starts on an open menu closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_NONE = 2;

	/** 0: content, 1: menu, 2: secondary menu */
	private static final int SHOW_CONTENT = 0;
	private static final int SHOW_MENU = 1;
	private static final int SHOW_SECONDARY = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mSecondaryBehind;
	private final FrameLayout mAbove;
	private View mSecondaryMenu;

	private int mBehindOffset;
	private float mFadeDegree;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mShowing = SHOW_CONTENT;
	private final GestureDetector mGestureDetector;
	private boolean mTracking;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mSecondaryBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSecondaryBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
		mSecondaryBehind.setVisibility(View.INVISIBLE);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				boolean toRight = velocityX > 0;
				if (mShowing == SHOW_MENU) {
					// the menu closes towards the side it came from
					if (!toRight) {
						showContent(true);
					}
				} else if (mShowing == SHOW_SECONDARY) {
					if (toRight) {
						showContent(true);
					}
				} else if (toRight) {
					// the menu was closed during the gesture (e.g. by a bar button)
					showMenu(true);
				} else {
					showSecondaryMenu(true);
				}
				return true;
			}
		});
	}

	/** The content view shown above the menus. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The (primary) menu shown behind the content. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The right-hand menu of mode LEFT_RIGHT. */
	public void setSecondaryMenu(View view) {
		mSecondaryMenu = view;
		mSecondaryBehind.removeAllViews();
		mSecondaryBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		if (mode != LEFT_RIGHT) {
			throw new IllegalStateException("This SlidingMenu stand-in has only mode LEFT_RIGHT");
		}
		showContent(false);
	}

	public void setTouchModeAbove(int touchMode) {
		if (touchMode != TOUCHMODE_NONE) {
			throw new IllegalStateException("This SlidingMenu stand-in has only TouchMode TOUCHMODE_NONE");
		}
	}

	/** How much of the content (in pixels) stays visible when a menu is open. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
		place();
	}

	/** How much the menu darkens while it is not fully open (0..1). */
	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		}
		mFadeDegree = degree;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = (int) getContext().getResources().getDimension(resId);
		invalidate();
	}

	/** A view whose touches never open the menu: in TOUCHMODE_NONE no touch on the content does. */
	public void addIgnoredView(View v) {
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent(true);
		} else {
			showMenu(true);
		}
	}

	/**
	 * Private here, unlike the library, where showMenu is public.
	 */
	private void showMenu(boolean animate) {
		show(SHOW_MENU, animate);
	}

	/** Only with a secondary menu set is there one to show; otherwise the content stays. */
	public void showSecondaryMenu(boolean animate) {
		if (mSecondaryMenu != null) {
			show(SHOW_SECONDARY, animate);
		}
	}

	public void showContent(boolean animate) {
		show(SHOW_CONTENT, animate);
	}

	/** True while the menu or the secondary menu is open. */
	public boolean isMenuShowing() {
		return mShowing != SHOW_CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return mShowing == SHOW_SECONDARY;
	}

	private void show(int what, boolean animate) {
		mShowing = what;
		mBehind.setVisibility(what == SHOW_MENU ? View.VISIBLE : View.INVISIBLE);
		mSecondaryBehind.setVisibility(what == SHOW_SECONDARY ? View.VISIBLE : View.INVISIBLE);
		View open = what == SHOW_MENU ? mBehind : what == SHOW_SECONDARY ? mSecondaryBehind : null;
		mAbove.animate().cancel();
		if (animate && open != null && mFadeDegree > 0) {
			// the opening menu brightens from the fade degree to full
			open.setAlpha(1.0f - mFadeDegree);
			open.animate().alpha(1.0f).start();
		} else if (open != null) {
			open.setAlpha(1.0f);
		}
		if (animate) {
			mAbove.animate().translationX(contentX()).start();
		} else {
			mAbove.setTranslationX(contentX());
		}
		invalidate();
	}

	/** Where the content's left edge goes for what is showing. */
	private float contentX() {
		int open = Math.max(0, getWidth() - mBehindOffset);
		if (mShowing == SHOW_MENU) {
			return open;
		} else if (mShowing == SHOW_SECONDARY) {
			return -open;
		}
		return 0;
	}

	private void place() {
		mAbove.animate().cancel();
		mAbove.setTranslationX(contentX());
		invalidate();
	}

	/** A menu is as wide as the screen less the behind offset, so all of it shows beside the slid content. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mBehind.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - mBehindOffset);
		mSecondaryBehind.getLayoutParams().width = mBehind.getLayoutParams().width;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// in TOUCHMODE_NONE only a gesture starting while a menu is open may close it
			mTracking = isMenuShowing();
		}
		if (mTracking) {
			mGestureDetector.onTouchEvent(ev);
		}
		// Touches still reach the content while a menu is open, so a tap there closes nothing. In
		// the library, a tap on the slid content of an open menu closes it.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// the shadow falls on the menu beside the content's edge
		if (mShadowDrawable != null && mShadowWidth > 0 && isMenuShowing()) {
			int edge = (int) (mAbove.getLeft() + mAbove.getTranslationX());
			if (mAbove.getTranslationX() > 0) {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			} else {
				// The secondary menu gets this same drawable here. The library draws a separate
				// secondary shadow, set with setSecondaryShadowDrawable, and draws none until that
				// is set.
				edge += mAbove.getWidth();
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
	}
}
