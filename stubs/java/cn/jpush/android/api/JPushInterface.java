/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which can't be had here: no
 * push service; its calls do nothing, and it names the custom-message broadcast and its extras.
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

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Unlike the SDK's init, which starts its push service, this starts nothing. No message ever
	 * arrives unless a test broadcasts one.
	 */
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

}
