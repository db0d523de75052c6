/*
 * Gives the grid an AT_MOST height so large that it measures every row instead of scrolling, to
 * sit inside a scrolling parent.
 */
package com.talterel.ring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：按全部内容的高度测量，可放在滚动的父布局中
 */
public class QtGridView extends GridView {

	public QtGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two because a MeasureSpec keeps its mode in the top two bits, leaving
		// 30 bits for the size.
		int specheight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, specheight);
	}
}
