/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.common;

import android.util.Log;

public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
