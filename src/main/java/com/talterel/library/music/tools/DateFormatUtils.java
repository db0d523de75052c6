/*
 * Formats durations as minutes and seconds for display.
 */
package com.talterel.library.music.tools;

import java.util.Locale;

/**
 * 时间格式化工具
 */
public class DateFormatUtils {

	/**
	 * 毫秒时长转为"分:秒"文本, 如 83000 -> "01:23"
	 */
	public static String timeFormatFromMS(long ms) {
		// Fractions of a second are dropped and minutes are not capped: 3725000 ms gives 62:05.
		long seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
