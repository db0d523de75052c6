/*
 * Thin static layer over MobclickAgent, so all analytics calls go through one class; each method
 * passes its arguments on unchanged.
 */
package com.talterel.ring.function.controls;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟统计控制层
 */
public class ControlUmeng {

	public static void onCreate(Application application) {
		// 页面由各Fragment以onPageStart/onPageEnd统计, 关闭Activity的自动页面统计
		MobclickAgent.openActivityDurationTrack(false);
	}

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * Use the same pageName in the matching onPageEnd call.
	 */
	public static void onPageStart(String pageName) {
		MobclickAgent.onPageStart(pageName);
	}

	public static void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * 自定义事件(购买), 参数chanelId, musicId, musicName
	 */
	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
		MobclickAgent.onEvent(context, eventId, map);
	}
}
