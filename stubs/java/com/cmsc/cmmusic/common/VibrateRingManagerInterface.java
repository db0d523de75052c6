/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {

	/** Buys a ring (振铃): answers the order (with its download URL when paid) on the main thread, as the SDK's order screen does. */
	public static void queryVibrateRingDownloadUrl(Context context, String musicId,
			CMMusicCallback<OrderResult> callback) {
		StandInAccount.post(StandInAccount.orderRing(musicId), callback);
	}
}
