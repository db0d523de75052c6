/*
 * Static analytics hooks for screens: resume, pause, page start and page end each pass their
 * argument unchanged to the matching ControlUmeng method.
 */
package com.talterel.ring.utils;

import android.content.Context;

import com.talterel.ring.function.controls.ControlUmeng;

public class StatisticsUtils {
	
	public static void onResume(Context mContext) {
		//友盟统计调用:
		ControlUmeng.onResume(mContext);
	}

	public static void onPause(Context mContext) {
		//友盟统计调用:
		ControlUmeng.onPause(mContext);
	}

	public static void onEvent(Context mContext, String eventId, String ...var) {
	}

	public static void onPageStart(String pageName) {
		//友盟统计调用:
		ControlUmeng.onPageStart(pageName);
	}

	public static void onPageEnd(String pageName) {
		//友盟统计调用:
		ControlUmeng.onPageEnd(pageName);
	}
}
