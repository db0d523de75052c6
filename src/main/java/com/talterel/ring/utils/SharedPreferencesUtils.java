/*
 * Static accessors over several SharedPreferences files. The SHARED_KEY file holds the first-run,
 * traffic-protection, local-play and alert-lock values. PREF_NAME, PREF_LIKE and PREF_COLLECTION
 * hold caller-keyed strings, and PREF_MESSAGE holds one new-message flag. Each write uses a fresh
 * editor and a synchronous commit. continuousPlay reads a boolean from the "setting" file and
 * pushes the matching repeat mode to the music player.
 */
package com.talterel.ring.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.ours.MusicPlayerUtils;

public class SharedPreferencesUtils {

	/** 数据保存通用键值 */
	public static final String SHARED_KEY = "com.talterel.library.music.tools.SharedPreferencesUtils";

	/**
	 * Stores false once the first run has been consumed; an absent key means first run.
	 */
	public static final String KEY_SHARED_FIRST_RUN = "KeySharedFirstRun";

	/**
	 * Holds an epoch-millisecond time; 0 marks the alert as unlocked.
	 */
	public static final String KEY_CRBTORDER_ALERT = "KeyCrbtOrderAlert";

	public static final String KEY_LOCAL_STATUS = "LocalStatus";

	public static final String KEY_SHARED_TRAFFIC_PPRTECTION = "KeySharedTrafficProtection";

	/**
	 * These are preference file names, not keys, used by the string getters and setters below.
	 */
	public static final String PREF_NAME = "isReadConfig";

	public static final String PREF_LIKE = "isLikeConfig";

	public static final String PREF_COLLECTION = "isCollectionConfig";

	/**
	 * 利用改变键值已达到 程序首次执行
	 * 
	 * @param cxt
	 * @return 程序是否首次执行
	 */
	public static boolean lockToFirstRun(final Context cxt) {

		final SharedPreferences sp = cxt.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);

		// Defaults to true when the key was never written, so the very first call sees true.
		boolean b = sp.getBoolean(KEY_SHARED_FIRST_RUN, true);

		// Only the first call writes false, so this returns true once and false afterwards until
		// app data is cleared; isFirstRun also reads false from then on.
		if (b) {
			final SharedPreferences.Editor editor = sp.edit();

			editor.putBoolean(KEY_SHARED_FIRST_RUN, false);

			editor.commit();
		}

		return b;
	}

	/**
	 * 获取程序是否是首次执行
	 * 
	 * @param cxt
	 * @return
	 */
	public static boolean isFirstRun(final Context cxt) {

		final SharedPreferences sp = cxt.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);

		// Reads the same key without changing it.
		return sp.getBoolean(KEY_SHARED_FIRST_RUN, true);
	}

	/**
	 * 获取 @return 流量保护 状态
	 */
	public static boolean isTrafficProtection(final Context cxt) {

		SharedPreferences sp = cxt.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);

		// Protection is on by default until editTrafficProtection stores false.
		return sp.getBoolean(KEY_SHARED_TRAFFIC_PPRTECTION, true);
	}

	/**
	 * 改变 流量保护 状态值
	 * 
	 * @param b
	 *            将更改的值
	 */
	public static void editTrafficProtection(final Context cxt, boolean b) {

		final SharedPreferences sp = cxt.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);

		final SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean(KEY_SHARED_TRAFFIC_PPRTECTION, b);

		editor.commit();
	}

	/**
	 * 锁定通知其于 3天 后弹出
	 * 
	 * @param cxt
	 */
	public static void lockToCrbtOrderAlert(final Context cxt) {

		final SharedPreferences sp = cxt.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);

		final SharedPreferences.Editor editor = sp.edit();

		// 259200000 ms = 3 × 24 × 3600 × 1000, so the stored value is the current time plus 72
		// hours.
		editor.putLong(KEY_CRBTORDER_ALERT, System.currentTimeMillis() + 259200000L);

		editor.commit();
	}

	/**
	 * 解锁CRBT通知提示
	 * 
	 * @param cxt
	 */
	public static void unlockToCrbtOrderAlert(final Context cxt) {

		final SharedPreferences sp = cxt.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);

		final SharedPreferences.Editor editor = sp.edit();

		// Zero is also the default read by getCrbtOrderAlertLock, so unlocking looks the same as
		// never having locked.
		editor.putLong(KEY_CRBTORDER_ALERT, 0L);

		editor.commit();
	}

	/**
	 * 获取Crbt 通知 锁定的时间值
	 */
	public static long getCrbtOrderAlertLock(final Context cxt) {

		final SharedPreferences sp = cxt.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);

		return sp.getLong(KEY_CRBTORDER_ALERT, 0);
	}

	/** 标识进入的是否是本地播放 */
	public static boolean lockToLocalState(final Context cxt) {

		final SharedPreferences sp = cxt.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);

		final SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean(KEY_LOCAL_STATUS, true);

		// Returns whether the synchronous commit succeeded; no method in this class writes false
		// to this key.
		return editor.commit();
	}

	public static boolean getLocalState(final Context cxt) {

		final SharedPreferences sp = cxt.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);

		// Reads false until lockToLocalState has committed true.
		return sp.getBoolean(KEY_LOCAL_STATUS, false);
	}

	public static String getString(Context ctx, String key,String defaultString) {
		// Mode 0 equals Context.MODE_PRIVATE.
		SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, 0);
		return sp.getString(key, defaultString);
	}

	public static void setString(Context ctx, String key, String strID) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, 0);
		sp.edit().putString(key, strID).commit();
	}
	
	
	public static String getLikeString(Context ctx, String key,String defaultString) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_LIKE, 0);
		return sp.getString(key, defaultString);
	}

	/** The like string holds tone ids, each followed by a comma; an id counts only as a whole entry. */
	public static boolean isLiked(String likes, String toneId) {
		// Prepending a comma lets the first entry match too: likes "12,34," becomes ",12,34,",
		// which contains ",34," but not ",3,".
		return ("," + likes).contains("," + toneId + ",");
	}

	public static void setLikeString(Context ctx, String key, String strID) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_LIKE, 0);
		// Replaces the whole stored string, so callers must append or remove ids themselves and
		// keep each id followed by a comma for isLiked to match.
		sp.edit().putString(key, strID).commit();
	}
	
		
	public static String getCollectionString(Context ctx, String key,String defaultString) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_COLLECTION, 0);
		return sp.getString(key, defaultString);
	}

	public static void setCollectionString(Context ctx, String key, String strID) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_COLLECTION, 0);
		sp.edit().putString(key, strID).commit();
	}
	
	public static void DelCollectionString(Context ctx, String key) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_COLLECTION, 0);
		// Removes the key entirely, so getCollectionString then returns the caller's default.
		sp.edit().remove(key).commit();
	}
	
	/**
	 * 设置连续播放
	 */
	public static void continuousPlay(Context mContext) {
		// A stored true selects TRACK repeat; false or a missing key selects NOT.
		if (getBooleanValue(mContext, "setting", "continuous_play", false)) {
			MusicPlayerUtils.setRepeatPlaybackMode(EnumSet.RepeatPlaybackMode.TRACK);
		} else {
			MusicPlayerUtils.setRepeatPlaybackMode(EnumSet.RepeatPlaybackMode.NOT);
		}
	}
	
	public static boolean getBooleanValue(Context context, String name, String values, boolean defValue) {
		// Reads from a preference file chosen by name, unlike the fixed-file getters above.
		return context.getSharedPreferences(name, Context.MODE_APPEND).getBoolean(values, defValue);
	}
	
	public static final String PREF_MESSAGE = "NewMessage";

	public static boolean getBooleanNewMessage(Context context, boolean defValue) {
		SharedPreferences pref = context.getSharedPreferences(PREF_MESSAGE, Context.MODE_PRIVATE);
		// The "new_message" key is shared with saveBooleanNewMessage.
		return pref.getBoolean("new_message", defValue);
	}
	
	public static void saveBooleanNewMessage(Context context, boolean values) {
		SharedPreferences pref = context.getSharedPreferences(PREF_MESSAGE, Context.MODE_PRIVATE);
		pref.edit().putBoolean("new_message", values).commit();
	}
	
}
