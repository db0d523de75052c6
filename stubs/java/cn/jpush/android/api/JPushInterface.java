/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which can't be had here: no
 * push service; it only keeps whether push was set up and whether an activity is in front.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean debugMode;
	private static Context appContext;
	private static Context resumed;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void onResume(Context context) {
		resumed = context;
	}

	public static void onPause(Context context) {
		if (resumed == context) {
			resumed = null;
		}
	}

}
