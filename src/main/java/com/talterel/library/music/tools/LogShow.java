/*
 * Gates all logging behind a static flag that stays true until initDebug reads the application's
 * debuggable flag. d and w always use the fixed tag; e can take the caller's tag.
 */
package com.talterel.library.music.tools;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志输出工具: 仅在可调试(debuggable)的应用中输出日志
 */
public class LogShow {

	private static final String TAG = "LogShow";

	// initDebug之前默认输出
	private static boolean isDebug = true;

	/**
	 * 按应用的debuggable标志决定是否输出日志
	 */
	public static void initDebug(Application application) {
		isDebug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String msg) {
		if (isDebug) {
			// String.valueOf lets a null message be logged as the text null.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		if (isDebug) {
			Log.w(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
