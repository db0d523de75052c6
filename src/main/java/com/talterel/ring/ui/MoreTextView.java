/*
 * Stacks a text view above a right-aligned toggle label. The text starts limited to three lines,
 * and the label appears only when the laid-out text needs more. Clicking the label flips mExpanded
 * between the full text and three lines.
 */
package com.talterel.ring.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talterel.ring.R;

/**
 * 可展开的简介文字：默认显示前几行，文字超出时显示"展开"，点击后展开全文或收起
 */
public class MoreTextView extends LinearLayout implements View.OnClickListener {

	/** 收起时显示的行数 */
	private static final int COLLAPSED_LINES = 3;

	private TextView mContent;
	private TextView mMore;
	private boolean mExpanded;

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mContent = new TextView(context);
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mContent.setTextColor(getResources().getColor(R.color.grey_hint));
		mContent.setMaxLines(COLLAPSED_LINES);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mMore = new TextView(context);
		mMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mMore.setTextColor(getResources().getColor(R.color.orange_textcolor));
		mMore.setGravity(Gravity.RIGHT);
		mMore.setText("展开");
		mMore.setVisibility(GONE);
		mMore.setOnClickListener(this);
		addView(mMore, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置文字，回到收起状态；排版后行数超过收起行数才显示"展开"
	 */
	public void setText(String text) {
		mExpanded = false;
		mContent.setMaxLines(COLLAPSED_LINES);
		mContent.setText(text);
		mMore.setText("展开");
		mMore.setVisibility(GONE);
		// The line count is known only after layout, so the check is posted to run after the text
		// has been measured.
		mContent.post(new Runnable() {
			@Override
			public void run() {
				// Without a layout the label stays hidden; for example, text of 5 lines shows it
				// and text of 3 lines does not.
				if (mContent.getLayout() != null && mContent.getLayout().getLineCount() > COLLAPSED_LINES) {
					mMore.setVisibility(VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		mExpanded = !mExpanded;
		// Integer.MAX_VALUE removes the line limit.
		mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		mMore.setText(mExpanded ? "收起" : "展开");
	}
}
