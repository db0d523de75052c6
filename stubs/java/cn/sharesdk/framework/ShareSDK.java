/*
 * Stand-in for Mob's ShareSDK, which can't be had here (not served by any registry). Sharing is handed to
 * Android's own share (ACTION_SEND chooser) by OnekeyShare.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** Nothing to set up: OnekeyShare.show shares through the context it is given. */
	public static void initSDK(Context context) {
	}
}
