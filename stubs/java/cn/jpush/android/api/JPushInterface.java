/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which can't be had here: no
 * push service; it only keeps whether push was set up and whether an activity is in front, and
 * names the custom-message broadcast and its extras.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** the broadcast of a custom message, with the extras below (names as the SDK's) */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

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
