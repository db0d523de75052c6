/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {

	/** Buys a ring (振铃) and answers its download URL, on the main thread as the SDK's order screen does. */
	public static void queryVibrateRingDownloadUrl(Context context, String musicId,
			final CMMusicCallback<OrderResult> callback) {
		final OrderResult result = StandInAccount.orderRing(musicId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.operationResult(result);
			}
		});
	}
}
