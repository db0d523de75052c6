/*
 * Stores download tasks in the "_Downloads" table of the database opened through the
 * DownloadSQLiteHelper singleton, one row per task matched by _download_id. Every method is static
 * synchronized, so calls from different threads run one at a time on the class lock. Most methods
 * open a connection, run one statement or query, and close it again. Rows map column for column
 * onto DownloadInfo fields; the status is stored as the DownloadStatus int value and mapped back
 * through DownloadStatus.build when read. The queue code calls detectDataLife before adding,
 * insertAndUpdateData to store a task, updateStatus to pause it, and readDownInfos to list tasks.
 */
package com.talterel.library.music.http.download;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talterel.library.music.http.download.QueueDownloadUtils.DownloadStatus;

import java.util.ArrayList;

public class DownloadSQLiteUtils {
	
	/**
	 * Writes every field of info as one row. With CONFLICT_REPLACE, if the insert breaks a table
	 * constraint such as a duplicate key, SQLite deletes the conflicting row and inserts this one.
	 * Null info, or info whose isEmpty() is true, is ignored. info.status must be set, because its
	 * int value is read unconditionally.
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized static void insertAndUpdateData(DownloadInfo info) {
		if (info == null || info.isEmpty()) {
			return;
		}
		
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_download_id", info.id);
		cv.put("_download_title", info.fileName);
		cv.put("_download_artist", info.artisiName);
		cv.put("_download_duration", info.duration);
		cv.put("_download_img", info.imgUrl);
		cv.put("_download_suffix", info.suffix);
		cv.put("_download_url", info.url);
		cv.put("_download_path", info.finalPath);
		cv.put("_download_clength", info.contentLength);
		cv.put("_download_dlength", info.downloadLength);
		cv.put("_download_status", info.status.getIntValue());
		database.insertWithOnConflict("_Downloads", null, cv,
						SQLiteDatabase.CONFLICT_REPLACE);
		database.close();
	}
	
	/**
	 * Overwrites all columns of the row whose id equals info.id. If no such row exists, nothing is
	 * written; unlike insertAndUpdateData, no row is created.
	 */
	public synchronized static void updateData(DownloadInfo info) {
		if (info == null || info.isEmpty()) {
			return;
		}
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_download_id", info.id);
		cv.put("_download_title", info.fileName);
		cv.put("_download_artist", info.artisiName);
		cv.put("_download_duration", info.duration);
		cv.put("_download_img", info.imgUrl);
		cv.put("_download_suffix", info.suffix);
		cv.put("_download_url", info.url);
		cv.put("_download_path", info.finalPath);
		cv.put("_download_clength", info.contentLength);
		cv.put("_download_dlength", info.downloadLength);
		cv.put("_download_status", info.status.getIntValue());
		// CONFLICT_ROLLBACK makes SQLite roll back the current transaction if the update breaks a
		// constraint.
		database.updateWithOnConflict("_Downloads", cv,
						"_download_id" + "=?",
						new String[] {info.id}, SQLiteDatabase.CONFLICT_ROLLBACK);
		database.close();
	}
	
	/**
	 * Returns true when any row has this id, whatever its status. A null or empty id returns false
	 * without opening the database.
	 */
	public synchronized static boolean detectData(String id) {
		boolean isExists = false;
		if (TextUtils.isEmpty(id)) {
			return isExists;
		}
		SQLiteDatabase db = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		String sql = "select " + "_download_id" + " from "
						+ "_Downloads" + " where "
						+ "_download_id" + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] {id});
		// The loop only drains the cursor; a single matching row is enough to make the result
		// true.
		while (cursor != null && cursor.moveToNext()) {
			isExists = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return isExists;
	}
	
	/**
	 * Returns true only for a row with this id whose status is neither PAUSE (3) nor EXCEPTION
	 * (4), so LINK, DOWNLOAD, WAIT and END count as present. For example, a row at status 3 gives
	 * false, and addTask then accepts the task again; a row at 5 gives true.
	 */
	public synchronized static boolean detectDataLife(String id) {
		boolean isExists = false;
		if (TextUtils.isEmpty(id)) {
			return isExists;
		}
		SQLiteDatabase db = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		// The two status ints are written into the SQL as constants; only the id is a bound
		// argument.
		String sql = "select " + "_download_id" + " from "
						+ "_Downloads" + " where "
						+ "_download_id" + "=?"
						+ " and " + "_download_status" + "!="
						+ DownloadStatus.PAUSE.getIntValue() + " and "
						+ "_download_status" + "!="
						+ DownloadStatus.EXCEPTION.getIntValue();
		Cursor cursor = db.rawQuery(sql, new String[] {id});
		while (cursor != null && cursor.moveToNext()) {
			isExists = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return isExists;
	}
	
	
	/**
	 * Changes only the title column of the matching row. A null or empty id or name makes this a
	 * no-op.
	 */
	public synchronized static void updateFileName(String id, String fileName) {
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(fileName)) {
			return;
		}
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_download_title", fileName);
		database.update("_Downloads", cv,
						"_download_id" + "=?",
						new String[] {id});
		database.close();
	}
	
	/**
	 * Sets only the downloaded length. A length of zero is skipped, so this method cannot write 0;
	 * negative values are written as given.
	 */
	public synchronized static void updateDLength(String id, long length) {
		if (TextUtils.isEmpty(id) || 0 == length) {
			return;
		}
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_download_dlength", length);
		database.update("_Downloads", cv,
						"_download_id" + "=?",
						new String[] {id});
		database.close();
	}
	
	/**
	 * Sets only the status column, stored as status.getIntValue(). Null status or an empty id does
	 * nothing.
	 */
	public synchronized static void updateStatus(String id, DownloadStatus status) {
		if (TextUtils.isEmpty(id) || status == null) {
			return;
		}
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_download_status", status.getIntValue());
		database.update("_Downloads", cv,
						"_download_id" + "=?",
						new String[] {id});
		database.close();
	}
	
	/**
	 * Removes every row whose id matches; an empty id does nothing.
	 */
	public synchronized static void deleteData(String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		String whereId = "_download_id" + "=?";
		String[] whereArgs = new String[] {id};
		database.delete("_Downloads", whereId, whereArgs);
	}
	
	/**
	 * Returns null for an empty id or when no row matches; otherwise builds a DownloadInfo from
	 * the first matching row.
	 */
	public synchronized static DownloadInfo readDownInfo(String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		DownloadInfo info = null;
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getReadableDatabase();
		String[] column = new String[] {
						"_download_id",
						"_download_title",
						"_download_artist",
						"_download_duration",
						"_download_img",
						"_download_url",
						"_download_path",
						"_download_suffix",
						"_download_clength",
						"_download_dlength",
						"_download_status"};

		String selection = "_download_id" + "=?";
		String[] selectionArgs = new String[] {id};
		Cursor cursor = database.query("_Downloads", column,
						selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			info = new DownloadInfo();
			// Columns are looked up by name, so the order of the projection array does not matter.
			info.id = cursor.getString(cursor.getColumnIndex("_download_id"));
			info.fileName = cursor.getString(cursor.getColumnIndex("_download_title"));
			info.artisiName = cursor.getString(cursor.getColumnIndex("_download_artist"));
			info.duration = cursor.getInt(cursor.getColumnIndex("_download_duration"));
			info.suffix = cursor.getString(cursor.getColumnIndex("_download_suffix"));
			info.imgUrl = cursor.getString(cursor.getColumnIndex("_download_img"));
			info.url = cursor.getString(cursor.getColumnIndex("_download_url"));
			info.finalPath = cursor.getString(cursor.getColumnIndex("_download_path"));
			info.contentLength = cursor.getLong(cursor.getColumnIndex("_download_clength"));
			info.downloadLength = cursor.getLong(cursor.getColumnIndex("_download_dlength"));
			// A stored int outside 0..5 comes back as EXCEPTION through build.
			info.status = DownloadStatus.build(cursor.getInt(cursor.getColumnIndex("_download_status")));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (database != null) {
			database.close();
		}
		return info;
	}
	
	/**
	 * With isLoading true, returns every row whose status is not END (5); with false, only END
	 * rows. The list is empty when nothing matches.
	 */
	public synchronized static ArrayList<DownloadInfo> readDownInfos(boolean isLoading) {
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getReadableDatabase();
		String[] column = new String[] {
						"_download_id",
						"_download_title",
						"_download_artist",
						"_download_duration",
						"_download_img",
						"_download_url",
						"_download_path",
						"_download_suffix",
						"_download_clength",
						"_download_dlength",
						"_download_status"};
		
		String selection = "_download_status"
						+ (isLoading ? "!=?" : "=?");
		String[] selectionArgs = new String[] {
						String.valueOf(DownloadStatus.END.getIntValue())};
				// Ascending status order puts LINK (0) and DOWNLOAD (1) ahead of WAIT (2), PAUSE
				// (3) and EXCEPTION (4).
				String orderBy = "_download_status"
								+ " asc";
		Cursor cursor = database.query("_Downloads", column,
						selection, selectionArgs, null, null, orderBy);

		ArrayList<DownloadInfo> array = new ArrayList<DownloadInfo>();
		while (cursor.moveToNext()) {
			DownloadInfo info = new DownloadInfo();
			info.id = cursor.getString(cursor.getColumnIndex("_download_id"));
			info.fileName = cursor.getString(cursor.getColumnIndex("_download_title"));
			info.artisiName = cursor.getString(cursor.getColumnIndex("_download_artist"));
			info.duration = cursor.getInt(cursor.getColumnIndex("_download_duration"));
			info.suffix = cursor.getString(cursor.getColumnIndex("_download_suffix"));
			info.imgUrl = cursor.getString(cursor.getColumnIndex("_download_img"));
			info.url = cursor.getString(cursor.getColumnIndex("_download_url"));
			info.finalPath = cursor.getString(cursor.getColumnIndex("_download_path"));
			info.contentLength = cursor.getLong(cursor.getColumnIndex("_download_clength"));
			info.downloadLength = cursor.getLong(cursor.getColumnIndex("_download_dlength"));
			info.status = DownloadStatus.build(cursor.getInt(cursor.getColumnIndex("_download_status")));
			array.add(info);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (database != null) {
			database.close();
		}
		return array;
	}
	
	/**
	 * Moves every row in DOWNLOAD, LINK or WAIT to PAUSE. detectDataLife treats PAUSE as not
	 * present, so addTask will accept those tasks again.
	 */
	public synchronized static void statusCorrection() {
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		String[] column = new String[] {"_download_id"};

		String selection = "_download_status" + "=? or "
						+ "_download_status" + "=? or "
						+ "_download_status" + "=?";
		String[] selectionArgs = new String[] {
						String.valueOf(DownloadStatus.DOWNLOAD.getIntValue()),
						String.valueOf(DownloadStatus.LINK.getIntValue()),
						String.valueOf(DownloadStatus.WAIT.getIntValue())};
		Cursor cursor = database.query("_Downloads", column,
						selection, selectionArgs, null, null, null);
		// The ids are collected and the cursor is closed before any update runs.
		ArrayList<String> array = new ArrayList<String>();
		while (cursor.moveToNext()) {
			array.add(cursor.getString(cursor.getColumnIndex("_download_id")));
		}
		if (cursor != null) {
			cursor.close();
		}
		ContentValues cv = new ContentValues();
		for (String id : array) {
			cv.clear();
			cv.put("_download_status", DownloadStatus.PAUSE.getIntValue());
			database.update("_Downloads", cv,
							"_download_id" + "=?",
							new String[] {id});
		}
		if (database != null) {
			database.close();
		}
	}
	
	/**
	 * Counts only END rows through count(*). Returns 0 when none exist or the cursor is empty.
	 */
	public synchronized static int getDownloadCount() {
		int result = 0;
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getReadableDatabase();
		String selection = "_download_status" + "=?";
		String[] selectionArgs = new String[] {
						String.valueOf(DownloadStatus.END.getIntValue())};
		Cursor cursor = database.query("_Downloads",
						new String[] {"count(*)"}, selection, selectionArgs,
						null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (database != null) {
			database.close();
		}
		return result;
	}
	
	/**
	 * Counts every row, whatever its status.
	 */
	public synchronized static int getCount() {
		int result = 0;
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getReadableDatabase();
		Cursor cursor = database.query("_Downloads",
						new String[] {"count(*)"}, null, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (database != null) {
			database.close();
		}
		return result;
	}
	
	@SuppressLint("SimpleDateFormat")
	public synchronized static void updateSongDuration(String songId, int duration) {
		if (duration == 0) {
			return;
		}
		SQLiteDatabase database = DownloadSQLiteHelper.getInstance()
						.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("_download_duration", duration);
		database.update("_Downloads", cv,
						"_download_id" + "=?",
						new String[] {String.valueOf(songId)});
		database.close();
	}
}
