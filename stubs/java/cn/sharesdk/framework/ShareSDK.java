/*
 * Stand-in for Mob's ShareSDK, which can't be had here (not served by any registry). Sharing is handed to
 * Android's own share (ACTION_SEND chooser) by OnekeyShare.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context sContext;

	/** Keeps the application's context for the shares that follow. */
	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The context initSDK kept, null before it. */
	public static Context getContext() {
		return sContext;
	}
}
