/*
 * Registers an audio file in the MediaStore and makes it the system default ringtone, alarm or
 * notification sound. Each setter builds common column values, adds its own type flag, and asks
 * getDefaultUri to update the row matching the path or insert a new one; only a non-null URI
 * reaches RingtoneManager.
 */
package com.talterel.ring.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class SetRingUtils {

	/**
	 * Applies only the first '1' found in positions 0, 1, 2: "011" sets the alarm alone. A string
	 * too short to reach its first '1' throws StringIndexOutOfBoundsException.
	 */
	public static void setRing(Context cxt, String ringPath, String settingType) {
		if (settingType.charAt(0) == '1') {
			setPhoneRing(cxt, ringPath);
		} else if (settingType.charAt(1) == '1') {
			setAlarmRing(cxt, ringPath);
		} else if (settingType.charAt(2) == '1') {
			setMessageRing(cxt, ringPath);
		}
	}

	/**
	 * 设置闹钟铃声
	 * 
	 * @param context
	 * @param filePath
	 *            铃声路径
	 * @return
	 */
	public static boolean setAlarmRing(Context context, String filePath) {
		boolean flag = false;
		File ring = new File(filePath);
		// A missing file returns false without touching the MediaStore.
		if (ring.exists()) {
			ContentValues values = getRingContentValues(ring);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			Uri newUri = getDefaultUri(context, filePath, values);
			// Null comes from an exception caught in getDefaultUri or from an insert that returned
			// null; the default then stays unchanged.
			if (newUri != null) {
				RingtoneManager.setActualDefaultRingtoneUri(context,
						RingtoneManager.TYPE_ALARM, newUri);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 设置来电铃声
	 * 
	 * @param context
	 * @param filePath
	 *            铃声路径
	 * @return
	 */
	public static boolean setPhoneRing(Context context, String filePath) {
		boolean flag = false;
		File ring = new File(filePath);
		// Same flow as setAlarmRing, with the ringtone flag and ringtone type.
		if (ring.exists()) {
			ContentValues values = getRingContentValues(ring);
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			Uri newUri = getDefaultUri(context, filePath, values);
			if (newUri != null) {
				RingtoneManager.setActualDefaultRingtoneUri(context,
						RingtoneManager.TYPE_RINGTONE, newUri);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 设置短信提示音
	 * 
	 * @param context
	 * @param filePath
	 *            短信通知铃声路径
	 * @return
	 */
	public static boolean setMessageRing(Context context, String filePath) {
		boolean flag = false;
		File ring = new File(filePath);
		if (ring.exists()) {
			ContentValues values = getRingContentValues(ring);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			Uri newUri = getDefaultUri(context, filePath, values);
			if (newUri != null) {
				RingtoneManager.setActualDefaultRingtoneUri(context,
						RingtoneManager.TYPE_NOTIFICATION, newUri);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Shared columns: absolute path as DATA, file name as TITLE, and IS_MUSIC false.
	 */
	private static ContentValues getRingContentValues(File ring) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, ring.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, ring.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		return values;
	}

	public static Uri getDefaultUri(Context context, String bellPath,
			ContentValues values) {
		// Selects the internal or external audio table from the path.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(bellPath);
		Uri newUri = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null,
					MediaStore.MediaColumns.DATA + "=?",
					new String[] { bellPath }, null);
			// An existing row for the path is updated rather than duplicated, so repeated calls
			// reuse one entry.
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				// With a null projection, the first column of the row is read as the row id.
				String _id = cursor.getString(0);
				resolver.update(uri, values, MediaStore.MediaColumns.DATA + "=?", new String[] { bellPath });
				newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
			} else {
				newUri = resolver.insert(uri, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return newUri;
	}
	
}
