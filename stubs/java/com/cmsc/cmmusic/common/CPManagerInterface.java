/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class CPManagerInterface {

	/** Opens the CP monthly package serviceId; answers on the main thread as the SDK's order screen does. */
	public static void openCPMonth(Context context, String serviceId, String definedSeq,
			CMMusicCallback<OrderResult> callback) {
		StandInAccount.post(StandInAccount.openCpMonth(serviceId), callback);
	}

	/** The download URL of a CP ring, for users with the CP monthly package. */
	public static void queryCPVibrateRingDownloadUrl(Context context, String serviceId, String musicId,
			String codeType, CMMusicCallback<OrderResult> callback) {
		// Unlike the SDK, which asks the platform, this answers unpaid for any ids, even after
		// openCPMonth went through.
		StandInAccount.post(StandInAccount.cpRing(serviceId, musicId), callback);
	}
}
