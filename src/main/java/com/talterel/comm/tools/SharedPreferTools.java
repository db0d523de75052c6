/*
 * Reads and writes string values in one private SharedPreferences file named comm_global.
 * putGlobalString uses commit, so the write reaches storage before it returns and blocks the
 * calling thread until then.
 */
package com.talterel.comm.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局配置的 SharedPreferences 读写(云端下发的配置参数等)
 */
public class SharedPreferTools {

	private static final String GLOBAL_PREFERENCES = "comm_global";

	public static String getGlobalString(Context ctx, String key, String defValue) {
		return getGlobal(ctx).getString(key, defValue);
	}

	public static void putGlobalString(Context ctx, String key, String value) {
		getGlobal(ctx).edit().putString(key, value).commit();
	}

	private static SharedPreferences getGlobal(Context ctx) {
		return ctx.getSharedPreferences(GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
	}
}
