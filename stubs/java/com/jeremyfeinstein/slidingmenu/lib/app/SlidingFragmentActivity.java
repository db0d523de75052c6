/*
 * Stand-in for jfeinstein's SlidingMenu library (SlidingFragmentActivity of its ActionBarSherlock variant), which
 * can't be had here (not served by Maven Central). The activity's content view goes into a SlidingMenu, whose
 * behind view is set with setBehindContentView.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu mSlidingMenu;
	private boolean mMenuAttached;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.setContent(view);
		attachMenu();
	}

	/** The view shown behind the content when the menu opens. */
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
		attachMenu();
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** The sliding menu (content and menus) becomes the window's content once. */
	private void attachMenu() {
		// The menu attaches on the first setContentView or setBehindContentView, and a missing
		// behind view goes unnoticed. The library throws IllegalStateException in onPostCreate
		// unless both were called.
		if (!mMenuAttached) {
			mMenuAttached = true;
			super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
