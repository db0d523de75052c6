/*
 * Adds nothing to FragmentTabHost; the layout inflates it as its own type.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 首页五个Tab的TabHost（fragment_main布局中的android:id/tabhost）：每个Tab是一个Fragment，
 * 由setup(context, fragmentManager, containerId)指定的容器显示，TabWidget隐藏后由底部RadioGroup切换。
 */
public class MyFragmentTabHost extends FragmentTabHost {

	/**
	 * The two-argument constructor is the one that layout inflation calls.
	 */
	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
