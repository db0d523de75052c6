/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.init;

import android.app.Activity;
import android.content.Context;

import com.cmsc.cmmusic.common.StandInAccount;

import java.util.Hashtable;

public class InitCmmInterface {

	public static void initSDK(Activity activity) {
		StandInAccount.setSdkReady(true);
	}

	public static void exitApp(Activity activity) {
		StandInAccount.setSdkReady(false);
	}

	/** "0" when the SDK is initialised and this user is registered, else "1". */
	public static String initCheck(Context context) {
		return StandInAccount.isReadyAndRegistered() ? "0" : "1";
	}

	/** Registers this phone's user with the platform; answers "code" and "desc". */
	public static Hashtable<String, String> initCmmEnv(Context context) {
		StandInAccount.register();
		Hashtable<String, String> result = new Hashtable<String, String>();
		result.put("code", "0");
		result.put("desc", "初始化成功");
		return result;
	}
}
