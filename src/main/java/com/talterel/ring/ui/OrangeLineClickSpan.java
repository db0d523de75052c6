/*
 * Clickable text span drawn orange at 18sp and underlined unless built with false; a click only
 * makes the TextView's tap highlight transparent.
 */
package com.talterel.ring.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.talterel.ring.R;
import com.talterel.ring.SoftApplication;

public class OrangeLineClickSpan extends ClickableSpan {
	public boolean isUnderline = true;
	

	public OrangeLineClickSpan() {
	}
	
	public OrangeLineClickSpan(boolean isUnderline) {
		super();
		this.isUnderline = isUnderline;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(isUnderline);
		ds.setColor(SoftApplication.getInstance().getResources().getColor(R.color.orange_textcolor));
		// applyDimension converts 18 scaled pixels to raw pixels with the application's display
		// metrics, so the size follows the user's font scale.
		int size = TypedValue.COMPLEX_UNIT_SP;
		ds.setTextSize(TypedValue.applyDimension(size, 18,SoftApplication.getInstance().getResources().getDisplayMetrics()));
	}

	@Override
	public void onClick(View widget) {
		((TextView) widget).setHighlightColor(Color.TRANSPARENT);
	}

}
