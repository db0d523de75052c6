/*
 * Draws the text normally, then strikes a line through the middle of its first line in the text's
 * own colour.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 原价文字：在文字中部画一条删除线
 */
public class DrawTextView extends TextView {

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getLayout() == null || getText().length() == 0) {
			return;
		}
		// 线与文字同色，横跨第一行文字的宽度
		mLinePaint.setColor(getCurrentTextColor());
		// The line gets thicker with the text size but is never under 1 px: 30 px text gives a 2
		// px line, and 12 px text gives 1 px.
		mLinePaint.setStrokeWidth(Math.max(1f, getTextSize() / 15f));
		float left = getCompoundPaddingLeft() + getLayout().getLineLeft(0);
		float right = getCompoundPaddingLeft() + getLayout().getLineRight(0);
		// Layout coordinates don't include padding, so the padding offsets move them into view
		// coordinates.
		float y = getExtendedPaddingTop() + (getLayout().getLineTop(0) + getLayout().getLineBottom(0)) / 2f;
		canvas.drawLine(left, y, right, y, mLinePaint);
	}
}
