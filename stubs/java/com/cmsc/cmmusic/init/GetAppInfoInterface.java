/*
 * Stand-in for China Mobile's CMMusic (Migu) SDK, which can't be had here (not served by any registry).
 * It never touches the network: it answers from StandInAccount, which says unpaid / not ordered unless a test
 * sets otherwise.
 */
package com.cmsc.cmmusic.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GetAppInfoInterface {

	public static String getIMSI(Context context) {
		return GetAppInfo.getIMSI(context);
	}

	/** The app's channel code (manifest meta-data "excode"), "" when it has none. */
	public static String getexCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object code = info.metaData == null ? null : info.metaData.get("excode");
			return code == null ? "" : String.valueOf(code);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** "WIFI", the mobile APN (e.g. "CMNET") or the network's type name; "" without a network. */
	public static String getNetMode(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		return info.getExtraInfo() != null ? info.getExtraInfo().toUpperCase() : info.getTypeName();
	}
}
