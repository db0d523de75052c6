/*
 * Draws the 27 index letters in equal horizontal bands from top to bottom and maps each touch's
 * height to a band. A touch that enters a new band stores it in mChoose, notifies the listener,
 * shows the letter in the optional TextView and redraws with that letter highlighted. Lifting or
 * cancelling clears the choice and hides the TextView.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talterel.ring.R;

/**
 * 联系人列表右侧的字母索引条：触摸时回调所按字母，并在TextView中放大显示
 */
public class SideBar extends View {

	/** 与联系人排序字母一致：A-Z，其余归入# */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * Index into LETTERS of the highlighted letter; -1 while no finger is down, so no band matches
	 * it in onDraw.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示当前触摸字母的TextView，触摸时可见，松开后隐藏
	 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		// Text must fit both the band and the bar width at 80%; a 540 px tall, 30 px wide bar
		// gives 20 px bands and a size of min(16, 24) = 16.
		mPaint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? getResources().getColor(R.color.orange_textcolor) : Color.GRAY);
			mPaint.setFakeBoldText(i == mChoose);
			float x = width / 2f - mPaint.measureText(LETTERS[i]) / 2f;
			// Ascent is negative, so subtracting half of ascent plus descent puts the glyphs'
			// middle on the band's middle.
			float y = singleHeight * i + singleHeight / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Truncation maps y to a band: y 45 on a 540 px bar gives 45 / 540 * 27 = 2.25, so index 2
		// (C); y at or past the bottom gives 27 or more, which the range check below ignores.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// 同一字母上移动不重复回调
		if (index != mChoose && index >= 0 && index < LETTERS.length) {
			mChoose = index;
			if (mListener != null) {
				mListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Consumes DOWN too, so the bar keeps getting the MOVE and UP events of the gesture.
		return true;
	}
}
