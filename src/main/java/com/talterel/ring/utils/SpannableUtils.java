/*
 * Builds a SpannableString of the text with one foreground-colour span over [start, end); the
 * exclusive flags leave text later inserted at either edge uncoloured.
 */
package com.talterel.ring.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字样式工具
 */
public class SpannableUtils {

	/**
	 * 文字中[start, end)的部分以color着色
	 */
	public static SpannableString setTextForeground(String text, int start, int end, int color) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
