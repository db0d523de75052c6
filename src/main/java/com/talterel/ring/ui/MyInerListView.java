/*
 * Expandable list that always measures tall enough for all its rows, so it can sit inside a
 * scrolling parent at full height.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

public class MyInerListView extends ActionSlideExpandableListView{

    public MyInerListView(Context context) {
        super(context);
    }

    public MyInerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyInerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE shifted right by one fits in the 30 size bits of a MeasureSpec, which
        // leaves the two mode bits free for AT_MOST.
        int specheight=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, specheight);
    }
}
